/*
 * Formats times for display: the three relative-time methods all feed timeAgo and differ only in
 * what they take as now and in units, while the rest parse server time text, trim it to a date, or
 * turn second counts into clock-style durations.
 */
package com.edu.networkschool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时长的显示。Times are milliseconds unless a method says otherwise.
 */
public class DateUtils {

	/** 服务器返回的时间格式 */
	private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 作业发布了多久：serverTime 为服务器当前时间
	 */
	public static String getAllTutorTiem(long serverTime, long beginTime) {
		return timeAgo(serverTime, beginTime);
	}

	/**
	 * 距现在多久，seconds 为以秒计的时间点
	 */
	public static String convertTimeToFormat(long seconds) {
		// The argument is in seconds, so it is scaled to milliseconds before comparing.
		return timeAgo(System.currentTimeMillis(), seconds * 1000);
	}

	/**
	 * 距现在多久
	 */
	public static String formatDate(long time) {
		return timeAgo(System.currentTimeMillis(), time);
	}

	/**
	 * "刚刚" under a minute, then minutes, hours and days ago; 30 days or more, or a time after now,
	 * gives the date itself.
	 */
	private static String timeAgo(long now, long time) {
		// Whole seconds, truncated; e.g. 7,500,000 ms apart gives 7500 s, which lands in the hours
		// branch as 7500 / 3600 = 2, "2小时前".
		long seconds = (now - time) / 1000;
		// 2,592,000 s is 30 days; a negative value means a time a second or more ahead, also shown
		// as its date.
		if (seconds < 0 || seconds >= 30 * 24 * 3600) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
		}
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		}
		if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		}
		return seconds / (24 * 3600) + "天前";
	}

	/**
	 * 服务器时间文本（yyyy-MM-dd HH:mm:ss）转为毫秒
	 */
	public static long getString3ToDate(String time) throws ParseException {
		return new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time).getTime();
	}

	/**
	 * 服务器时间文本只保留日期，如 "2016-05-01 12:00:00" 得 "2016-05-01"；无法解析时原样返回
	 */
	public static String getDateToDate(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Parsing with the date-only pattern reads the leading date and ignores the rest, and
			// formatting it again normalizes it.
			return format.format(format.parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 两个时间相差的秒数
	 */
	public static long timeSubtract(Date begin, Date end) {
		return (end.getTime() - begin.getTime()) / 1000;
	}

	/**
	 * 秒数转为时长，如 "125" 得 "02:05"，"3725" 得 "1:02:05"
	 */
	public static String secondToHour(String seconds) {
		// Parsed as a double so "125.9" also works, truncated to 125; non-numeric text throws
		// NumberFormatException.
		long total = (long) Double.parseDouble(seconds);
		long hours = total / 3600;
		long minutes = total % 3600 / 60;
		long secs = total % 60;
		if (hours > 0) {
			return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
	}
}
