/*
 * Converts between epoch milliseconds and text with SimpleDateFormat patterns in the default time
 * zone, and extracts the year and month as numbers. Each method builds its own formatter, so no
 * formatter is shared between calls or threads.
 */
package org.mirevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 根据毫秒格式化成时间字符串
	 * @param lefttime
	 * @return
	 */
	public static String formatHourMinute(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		// The long is boxed to a Long, which the formatter reads as milliseconds since the epoch;
		// for example 0 in a UTC+8 zone gives "08:00".
		return sdf.format(lefttime);
	}
	
	/**
	 * 根据毫秒格式化成完整时间字符串
	 * @param lefttime
	 * @return
	 */
	public static String formatTime(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		return sdf.format(lefttime);
	}
	
	/**
	 * 根据毫秒格式化成日期时间字符串（不含秒）
	 * @param lefttime
	 * @return
	 */
	public static String formatDateMinute(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(lefttime);
	}
	
	/**
	 * 根据毫秒格式化成日期字符串
	 * @param lefttime
	 * @return
	 */
	public static String formatDate(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdf.format(lefttime);
	}

	/**
	 * 解析时间
	 * @param time
	 * @param template
	 * @return
	 */
	public static long parseTime(String time, String template) {
		SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
		// Stays 0 when the text does not match the template, so a parse failure returns the same
		// value as the epoch instant.
		long timeInMillis = 0;
		try {
			Date date = sdf.parse(time);
			Calendar c=Calendar.getInstance();
			c.setTime(date);
			timeInMillis = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeInMillis;
	}
	
	public static int getYear(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		return Integer.parseInt(sDateTime);
	}
	
	public static int getMonth(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		// "MM" yields a two-digit month, so the result runs from 1 to 12, e.g. "03" parses to 3.
		return Integer.parseInt(sDateTime);
	}
}
