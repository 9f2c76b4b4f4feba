/*
 * String helpers for turning times into text and back, handling null and empty strings, formatting
 * sizes in MB, picking a pair of random ints and normalising image URL extensions. Failures come
 * back as fallback values ("" or -1) rather than exceptions.
 */
package com.selvenex.mkmoney.ui.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

	public static String formatTime(long longDateTime, String format) {
		String result = "";
		try {
			// A zero time gives "". Any formatting exception, such as a bad pattern, also gives
			// "".
			if (longDateTime == 0)
				return result;
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(new Date(longDateTime));
		} catch (Exception e) {
		}
		return result;
	}

	public static long parseTime(String datetime, String simpleDateFormat) {
		// -1 signals a parse failure or a bad pattern.
		long date = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
			Date d = sdf.parse(datetime);
			date = d.getTime();
		} catch (Exception e) {
		}
		return date;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String nullToEmpty(String str) {
		if (str == null)
			return "";
		return str;
	}

	public static String intToString(int param) {
		return param == 0 ? "" : String.valueOf(param);
	}

	/**
	 * 格式化文件大小（传入的size 单位为字节，格式化后以MB为单位）
	 * 
	 * @param downLoadSize
	 *            文件大小
	 * 
	 * @return 以MB为单位、保留一位小数的字符串，size不大于0时返回空串
	 */
	public static String formatSize(long downLoadSize) {
		if (downLoadSize <= 0) {
			return "";
		}
		DecimalFormat decimalFormat = new DecimalFormat("###.#");
		// 1048576 is 1024 × 1024. For example 1572864 bytes gives "1.5MB", and 50000 bytes (about
		// 0.048) is raised to the 0.1 floor, giving "0.1MB".
		float sizeInMb = downLoadSize / 1048576.0f;
		if (sizeInMb < 0.1f) {
			sizeInMb = 0.1f;
		}
		return decimalFormat.format(sizeInMb) + "MB";

	}

	/**
	 * 返回两个 0 到 limit 之间的随机整数
	 * 
	 * @param limit
	 */
	public static int[] randomPair(int limit) {
		int[] intRet = new int[2];
		// Math.round of a value in [0, limit) gives 0 to limit inclusive, and each end has half
		// the chance of an inner value.
		intRet[0] = (int) Math.round(Math.random() * limit);
		intRet[1] = (int) Math.round(Math.random() * limit);
		return intRet;
	}

	public static Object getIconExtension(String url) {
		String pngExt = ".png";
		String jpgExt = ".jpg";
		String jpegExt = ".jpeg";
		// Takes everything from the last dot ("" when there is none); jpg/jpeg and png variants
		// collapse to ".jpg" or ".png", others only lose a trailing query.
		String extension = url.lastIndexOf(".") < 0 ? "" : url.substring(url.lastIndexOf(".")).toLowerCase();
		if (extension.startsWith(jpgExt) || extension.startsWith(jpegExt)) {
			extension = jpgExt;
		} else if (!extension.startsWith(pngExt)) {
			if (extension.contains("?")) {
				extension = extension.substring(0, extension.lastIndexOf("?"));
			}
		} else {
			extension = pngExt;
		}
		return extension;
	}

}
