/*
 * Converts between epoch milliseconds, date strings and human-readable durations. Every method
 * builds its own SimpleDateFormat, so no formatter state is shared between calls. Most methods use
 * Locale.CHINA, getIntervalTime uses Locale.ENGLISH, and getFactTime uses the device default
 * locale. commonFormatTime parses a timestamp and then calls format(long, String) once or more to
 * build its relative label.
 */
package com.pritatra.paiker.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 时间转换
	 * 
	 * @param timeStamp
	 *            时间戳
	 * @param formatter
	 * @return
	 */
	public static String format(long timeStamp, String formatter) {

		// A negative stamp or an empty pattern yields "" rather than a formatted date.
		if (timeStamp < 0 || TextUtils.isEmpty(formatter)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formatter, Locale.CHINA);
		Date dt = new Date(timeStamp);
		return sdf.format(dt);
	}
	
	/**
	 * 时间转换
	 * @param time
	 * @param sourceFormatter
	 * @param targetFormatter
	 * @return
	 */
	public static String format(String time, String sourceFormatter, String targetFormatter) {

		// sourceFormatter is not checked here. A parse failure below also falls through to "".
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(targetFormatter)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(sourceFormatter, Locale.CHINA);
		SimpleDateFormat fsdf = new SimpleDateFormat(targetFormatter, Locale.CHINA);
		try {
			Date dt = sdf.parse(time);
			return fsdf.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * 获得给定时间与当前时间的差值(毫秒)
	 * @param serverTime
	 * @return
	 */
	public static long getIntervalTime(String serverTime, String format) {

		DateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		try {
			Date date = sdf.parse(serverTime);
			// Positive when serverTime lies in the future and negative when it is past. A parse
			// failure returns 0, which callers cannot tell apart from "exactly now".
			return date.getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 以“***天***小时***分***秒”格式显示
	 * 
	 * @param mss
	 *            毫秒
	 * @return
	 */
	public static String calculateTimeBySec(long mss) {
		// Negative input returns null, not "".
		if (mss < 0) {
			return null;
		}

		String DateTimes = null;
		// Peels off whole days, then hours, minutes and seconds from the remainder. For example,
		// 90061000 ms is 1 day (86400000), leaving 3661000; that is 1 hour, leaving 61000, which
		// is 1 minute and 1 second, giving "1天1小时1分1秒".
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss - days * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long minutes = (mss - days * (1000 * 60 * 60 * 24) - hours
				* (1000 * 60 * 60))
				/ (1000 * 60);
		long seconds = (mss - days * (1000 * 60 * 60 * 24) - hours
				* (1000 * 60 * 60) - minutes * (1000 * 60))
				/ (1000);
		// Leading zero units are dropped, so 61000 ms prints "1分1秒". Once a larger unit is
		// non-zero, the smaller ones are always printed, even when they are 0.
		if (days < 1) {
			if (hours < 1) {
				if (minutes < 1) {
					DateTimes = seconds + "秒";
				} else {
					DateTimes = minutes + "分" + seconds + "秒";
				}
			} else {
				DateTimes = hours + "小时" + minutes + "分" + seconds + "秒";
			}
		} else {
			DateTimes = days + "天" + hours + "小时" + minutes + "分" + seconds
					+ "秒";
		}
		return DateTimes;
	}

	/**
	 * 将以秒为单位的时间转换成00:00时间的格式输出
	 * 
	 * @return
	 */
	public static String transTimeBySec(long mss) {
		if (mss < 0) {
			return "";
		}
		// The input is in seconds. For example, 125 gives min 2 and sec 5, printed "02:05".
		// Minutes are not capped at 59, so 6000 prints "100:00".
		int min = (int) (mss / 60);
		int sec = (int) (mss - min * 60);
		if (min < 1) {
			return "00:" + String.format("%02d", sec);
		}
		return String.format("%02d", min) + ":" + String.format("%02d", sec);
	}
	
	/**
	 * 比较两个日期的大小
	 * @param date1
	 * @param date2
	 * @param format1
	 * @param format2
	 * @return 大于0:前者在后者之后,小于0:后者在前者之后,0:相等
	 */
	public static int compareDates(String date1, String format1, String date2, String format2) {
		int flag = 0;
		// Returns 0 when any argument is empty, or when either parse throws, so 0 also means
		// "could not compare".
		if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2) && !TextUtils.isEmpty(format1) && !TextUtils.isEmpty(format2)) {
			try {
				SimpleDateFormat df1 = new SimpleDateFormat(format1, Locale.CHINA);
				SimpleDateFormat df2 = new SimpleDateFormat(format2, Locale.CHINA);
				Date d1 = df1.parse(date1);
				Date d2 = df2.parse(date2);
				if (d1.after(d2)) {
					flag = 1;					
				} else if(d1.before(d2)){
					flag = -1;
				}
			} catch (Exception e) {
			}
		}
		
		return flag;
	}
	
	/**
	 * 以 yyyy-MM-dd HH:mm:ss 格式输出时间
	 * @param date
	 * @return
	 */
	public static String getFactTime(Date date) {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return gmt.format(date);
	}

	/**
	 * 违章举报时间，以 yyyy-MM-dd HH:mm:ss 格式输出
	 * @param date
	 * @return
	 */
	public static String getReportTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(date);
	}

	/**
	 * 列表中常用的时间显示: 刚刚 / **分钟前 / **小时前 / 昨天 HH:mm / MM-dd HH:mm / yyyy-MM-dd
	 * @param time yyyy-MM-dd HH:mm:ss 格式的时间, 无法解析时原样返回
	 * @return
	 */
	public static String commonFormatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Timestamps in the future skip the relative labels and show the month, day and time.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 0) {
			return format(date.getTime(), "MM-dd HH:mm");
		}
		if (diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000) {
			return diff / (60 * 1000) + "分钟前";
		}
		// Calendar days are compared as "yyyy-MM-dd" strings. Text 3 hours old on today's date
		// gives "3小时前", while 3 hours old but dated yesterday falls through to "昨天 HH:mm".
		String today = format(System.currentTimeMillis(), "yyyy-MM-dd");
		String day = format(date.getTime(), "yyyy-MM-dd");
		if (day.equals(today)) {
			return diff / (60 * 60 * 1000) + "小时前";
		}
		if (day.equals(format(System.currentTimeMillis() - 24 * 60 * 60 * 1000L, "yyyy-MM-dd"))) {
			return "昨天 " + format(date.getTime(), "HH:mm");
		}
		// Compares the first four characters, the year, so dates earlier this year show "MM-dd
		// HH:mm" and dates from older years show only the date.
		if (day.substring(0, 4).equals(today.substring(0, 4))) {
			return format(date.getTime(), "MM-dd HH:mm");
		}
		return day;
	}
}
