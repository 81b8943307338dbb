/*
 * Static helpers that parse date strings with a java.text pattern and reformat them, build today's
 * or an earlier date for queries, and turn numeric strings into an int or a float. Every date
 * parser goes through parse, which returns null on failure. Each public method maps that null to
 * "", -1 or the unchanged input.
 */
package com.minetia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与数字的转换：服务器日期串（yyyy-MM-dd HH:mm:ss）的取年、取月、截到分钟，
 * 查询用的日期（yyyy-MM-dd），以及数字串的解析。
 */
public class DateNumberUtil {

	private static final String DAY = "yyyy-MM-dd";
	private static final String MINUTE = "yyyy-MM-dd HH:mm";
	private static final String CHINESE_MINUTE = "yyyy年MM月dd日 HH:mm";

	/** 今天，yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
	}

	/** days 天前的日期，yyyy-MM-dd */
	public static String getDateDaysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		// Calendar.add rolls over months and years, so one day back from the first of March gives
		// the last day of February. A negative days value moves forward.
		return new SimpleDateFormat(DAY, Locale.CHINA).format(calendar.getTime());
	}

	/** 按 pattern 解析的年月（如 2015-02）那个月的天数，如 "28" */
	public static String getMaxDayOfMonth(String yearMonth, String pattern) {
		Calendar calendar = parse(yearMonth, pattern);
		if (calendar == null) {
			return "";
		}
		// getActualMaximum accounts for leap years: "2016-02" with "yyyy-MM" gives "29", and
		// "2015-02" gives "28".
		return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** 日期的月份下标（Calendar.MONTH，一月为 0），解析失败返回 -1 */
	public static int toMonthIndex(String date, SimpleDateFormat format) {
		if (date == null) {
			return -1;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			return calendar.get(Calendar.MONTH);
		} catch (ParseException e) {
			return -1;
		}
	}

	/** yyyy-MM-dd 开头的日期串的年份，如 "2015"；解析失败返回 "" */
	public static String getYear(String date) {
		Calendar calendar = parse(date, DAY);
		return calendar == null ? "" : String.valueOf(calendar.get(Calendar.YEAR));
	}

	/** yyyy-MM-dd 开头的日期串的月份，如 "2"；解析失败返回 "" */
	public static String getMonth(String date) {
		Calendar calendar = parse(date, DAY);
		return calendar == null ? "" : String.valueOf(calendar.get(Calendar.MONTH) + 1);
	}

	/** yyyy-MM-dd HH:mm:ss 截到分钟，得 yyyy-MM-dd HH:mm；不是这种格式的原样返回 */
	public static String formatDateToMinute(String date) {
		// Only the leading yyyy-MM-dd HH:mm is read, so "2015-02-03 10:20:30" becomes "2015-02-03
		// 10:20". A date with no time, such as "2015-02-03", fails to parse and is returned
		// unchanged.
		Calendar calendar = parse(date, MINUTE);
		if (calendar == null) {
			return date;
		}
		return new SimpleDateFormat(MINUTE, Locale.CHINA).format(calendar.getTime());
	}

	/** yyyy-MM-dd HH:mm(:ss) 转为 yyyy年MM月dd日 HH:mm；不是这种格式的（如已是中文格式）原样返回 */
	public static String formatChineseDate(String date) {
		Calendar calendar = parse(date, MINUTE);
		if (calendar == null) {
			return date;
		}
		return new SimpleDateFormat(CHINESE_MINUTE, Locale.CHINA).format(calendar.getTime());
	}

	/** 整数串转为 int，如税率 "17"；带小数的取整数部分，空串或不是数字时为 0 */
	public static int parseNumber(String text) {
		try {
			// Parsing as a double first accepts decimals, and the cast truncates toward zero:
			// "17.9" gives 17 and "-3.5" gives -3. Null input throws on trim inside the try and
			// also gives 0.
			return (int) Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 数字串转为 float，空串或不是数字时为 0 */
	public static float toFloatOrZero(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/** 按 pattern 解析开头部分，失败返回 null */
	private static Calendar parse(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			// SimpleDateFormat.parse(String) stops at the end of the pattern and ignores what
			// follows. Its default lenient mode rolls fields that are out of range, so
			// "2015-13-01" parses as January 2016.
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}
}
