/*
 * Formats millisecond timestamps as date and time text with fixed patterns under Locale.CHINA and
 * the default time zone. It also parses text back to milliseconds and pulls the year, month or day
 * out as ints. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.selvenex.mkmoney.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间和日期工具类
 */
public class DateUtils {

	public static String formatHourMinute(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return sdf.format(timeMillis);

	}

	/**
	 * Uses the same pattern as formatDateTime, so the two give identical text.
	 */
	public static String formatDateTimeSeconds(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(timeMillis);

	}
	public static String formatTimeSeconds(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		return sdf.format(timeMillis);

	}

	public static String formatDateMinute(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(timeMillis);

	}

	public static String formatDateTime(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(timeMillis);

	}

	/**
	 * 日期的格式为yyyy-MM-dd
	 * 
	 * @return String
	 */
	public static String formatDate(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdf.format(timeMillis);

	}

	/**
	 * 时间转换 具体时间转为 long 类型时间戳，解析失败返回0
	 */
	public static long parseToMillis(String time, String template) {
		// A parse failure leaves 0, which is also the epoch, so callers cannot tell failure from a
		// real 1970-01-01 00:00 UTC value.
		long mseconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
		try {
			Date date = sdf.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			mseconds = calendar.getTimeInMillis();
		} catch (ParseException e) {
            LogUtils.logThrowable(e);
		}
		return mseconds;
	}

	/**
	 * 将毫秒数转换年份
	 * 
	 * @param millis
	 *            当前毫秒数（1970 年 1 月 1 日 经过的毫秒数）
	 * @return 当前日期对象的 年份
	 */
	public static int getYear(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
		String sDateTime = sdf.format(millis);
		return Integer.parseInt(sDateTime);
	}

	/**
	 * 将毫秒数转换月份
	 * 
	 * @param millis
	 *            当前毫秒数（1970 年 1 月 1 日 经过的毫秒数）
	 * @return 当前日期对象的 月份
	 */
	public static int getMonth(long millis) {
		// "MM" gives two digits, such as "03", which parseInt turns into 3, so months run from 1
		// to 12.
		SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
		String sDateTime = sdf.format(millis);
		return Integer.parseInt(sDateTime);
	}

	/**
	 * 将毫秒数转换日数
	 * 
	 * @param millis
	 *            当前毫秒数（1970 年 1 月 1 日 经过的毫秒数）
	 * @return 当前日期对象的 日数
	 */
	public static int getDay(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.CHINA);
		String sDateTime = sdf.format(millis);
		return Integer.parseInt(sDateTime);
	}

}
