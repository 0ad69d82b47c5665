/*
 * Static date helpers built on Calendar and SimpleDateFormat: shifting a date by days, months,
 * hours, minutes or seconds, formatting and parsing with the pattern constants, building random
 * past timestamps, measuring intervals, and mapping range codes to start times. The shift and
 * format helpers treat a null date as the current moment. Several helpers format a date and then
 * parse it back through getTimeByPattern, which drops unwanted fields such as the time of day, and
 * any parse failure there becomes a WiFiRuntimeException. getTimeByString instead returns null on
 * failure and first tries the formats of the session user from ContextContainer.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.ContextContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class DateUtils {
	private static Logger log = Logger.getLogger(DateUtils.class);
	/**
	 * Pattern strings handed straight to SimpleDateFormat; MM is month and mm is minute, and HH is
	 * the 24-hour clock, so mixing them up silently yields wrong values.
	 */
	public static String DATE_TYPE_MMDDYYYY = "MM/dd/yyyy";
	public static String DATE_TYPE_MMDDYYYYHHMISS = "MM/dd/yyyy HH:mm:ss";
	public static String DATE_TYPE_MMDDYYYYHHMI = "MM/dd/yyyy HH:mm";
	public static String DATE_TYPE_MMDDYYYYHH = "MM/dd/yyyy HH";

	public static String DATE_TYPE_YYYY_MM_DD = "yyyy-MM-dd";
	public static String DATE_TYPE_YYYY_MM_DD_HHMISS = "yyyy-MM-dd HH:mm:ss";

	public static String DATE_TYPE_YYYY_MM_DD_HHMISS_NOSPLIT = "yyyy-MM-dd HHmmss";

	public static String DATE_TYPE_YYYYMMDD_NOSPLIT = "yyyyMMdd";
	/**
	 * Keeps the space and the colons of the time part; both random-time builders assemble their
	 * strings in exactly this shape before parsing.
	 */
	public static String DATE_TYPE_YYYYMMDDHHMISS_NOSPLIT = "yyyyMMdd HH:mm:ss";
	public static String DATE_TYPE_YYYYMMDDHHMISS_File = "yyyyMMddHHmmss";

	public static String DATE_TYPE_YYYY = "yyyy";
	public static String DATE_TYPE_MMDD = "MM-dd";
	public static String DATE_TYPE_DD = "dd";
	public static String DATE_TYPE_MMDD_HH = "MM-dd HH";
	public static String DATE_TYPE_HOUR = "HH";
	public static String DATE_TYPE_Minutes = "mm";
	public static String DATE_TYPE_HOURMM = "HH:mm";
	public static String DATE_TYPE_DayHOURMM = "MM/dd HH:mm";
	public static String DATE_TYPE_HOURMMSS = "HH:mm:ss";

	/**
	 * Calendar.getInstance is lenient, so setting a day past the month's end rolls over: day 31
	 * plus one becomes day 1 of the next month, and negative offsets move back across month and
	 * year boundaries in the same way.
	 */
	public static Date getNextDay(Date date, int nextDay) {
		Calendar c = Calendar.getInstance();
		if (date == null)
			date = new Date();
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + nextDay);
		return c.getTime();
	}

	/**
	 * The day of month is kept while the month changes, and leniency normalises impossible days:
	 * day 31 moved into a 30-day month lands on day 1 of the month after.
	 */
	public static Date getNextMonth(Date date, int nextMonth) {
		Calendar c = Calendar.getInstance();
		if (date == null)
			date = new Date();
		c.setTime(date);
		int day = c.get(Calendar.MONTH);
		c.set(Calendar.MONTH, day + nextMonth);
		return c.getTime();
	}

	/**
	 * Hour offsets carry into the date, so hour 23 plus 2 becomes hour 1 of the next day;
	 * getNextMinutes and getNextSecends carry over in the same way.
	 */
	public static Date getNextHour(Date date, int nextHour) {
		Calendar c = Calendar.getInstance();
		if (date == null)
			date = new Date();
		c.setTime(date);
		int day = c.get(Calendar.HOUR_OF_DAY);
		c.set(Calendar.HOUR_OF_DAY, day + nextHour);
		return c.getTime();
	}

	public static Date getNextMinutes(Date date, int nextMinutes) {
		Calendar c = Calendar.getInstance();
		if (date == null)
			date = new Date();
		c.setTime(date);
		int day = c.get(Calendar.MINUTE);
		c.set(Calendar.MINUTE, day + nextMinutes);
		return c.getTime();
	}
	
	public static Date getNextSecends(Date date, int nextSecends) {
		Calendar c = Calendar.getInstance();
		if (date == null)
			date = new Date();
		c.setTime(date);
		int day = c.get(Calendar.SECOND);
		c.set(Calendar.SECOND, day + nextSecends);
		return c.getTime();
	}

	public static String getStringTimeByPatternLocal(Date date, String formatType, Locale locale) {
		// A null locale falls back to the JVM default locale.
		if (locale == null){
			locale = Locale.getDefault();
		}
		if (date == null)
			date = new Date();
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(formatType, locale).format(date);
	}

	public static String getStringTimeByPattern(Date date, String formatType) {

		if (date == null)
			date = new Date();
		return new SimpleDateFormat(formatType).format(date);
	}

	public static String getStringForNextDay(Date date, String formatType, int nextDay) {
		return getStringTimeByPattern(getNextDay(date, nextDay), formatType);
	}

	public static String getHourString(Date date, int nextHour) {
		return getStringTimeByPattern(getNextHour(date, nextHour), DATE_TYPE_HOUR);
	}

	public static String getMinutesString(Date date, int nextMinutes) {
		return getStringTimeByPattern(getNextMinutes(date, nextMinutes), DATE_TYPE_HOURMM);
	}

	public static Date getTimeByPattern(String date, String formatType) {
		// A ParseException is logged together with the input and the pattern, then rethrown as
		// WiFiRuntimeException, so callers get either a Date or an unchecked error, never null.
		try {
			return new SimpleDateFormat(formatType).parse(date);
		} catch (ParseException e) {
			log.error(e);
			log.error("date:" + date + ",date style:" + formatType);
			throw new WiFiRuntimeException(ErrorCode.ERROR_DATE_Parse_104);
		}
	}

	/**
	 * Builds a random timestamp in the current year as text and parses it; RandomUtils.nextInt(n)
	 * returns 0 to n-1, so the month and day values come from those ranges.
	 */
	public static Date getMonthRandomTime() {
		Date dateV = new Date();
		String date = getStringTimeByPattern(dateV, DATE_TYPE_YYYY);
		int m = dateV.getMonth() + 1;
		if (m == 0) {
			m = 1;
		}
		int month = RandomUtils.nextInt(m);
		if (month < 10) {
			date += "0" + month;
		} else {
			date += month;
		}
		int day = RandomUtils.nextInt(28);
		if (month < 10) {
			date += "0" + day;
		} else {
			date += day;
		}
		date += " ";
		// The hour is drawn below the current hour: at 14:xx it comes from 0 to 13, and during
		// hour 0 it stays 0 because nextInt is then skipped.
		int hour = dateV.getHours();
		if (hour >= 1) {
			hour = RandomUtils.nextInt(hour);
		}
		if (hour < 10)
			date += "0" + hour;
		else {
			date += hour;
		}
		date += ":";
		int min = RandomUtils.nextInt(60);
		if (min < 10) {
			date += "0" + min;
		} else {
			date += min;
		}
		date += ":";
		int miao = RandomUtils.nextInt(60);
		if (miao < 10) {
			date += "0" + miao;
		} else {
			date += miao;
		}

		// Parsing through getTimeByPattern turns a malformed assembled string into
		// WiFiRuntimeException.
		return getTimeByPattern(date, DATE_TYPE_YYYYMMDDHHMISS_NOSPLIT);
	}

	/**
	 * Today's date with a random time whose hour is below the current hour: at 09:30 the result
	 * falls between 00:00:00 and 08:59:59, while during hour 0 the hour stays 0 and the result can
	 * land after now.
	 */
	public static Date getTodayRandomTime() {

		String date = getStringTimeByPattern(new Date(), DATE_TYPE_YYYYMMDD_NOSPLIT);
		date += " ";
		int hour = new Date().getHours();
		if (hour >= 1) {
			hour = RandomUtils.nextInt(hour);
		}
		if (hour < 10)
			date += "0" + hour;
		else {
			date += hour;
		}
		date += ":";
		int min = RandomUtils.nextInt(60);
		if (min < 10) {
			date += "0" + min;
		} else {
			date += min;
		}
		date += ":";
		int miao = RandomUtils.nextInt(60);
		if (miao < 10) {
			date += "0" + miao;
		} else {
			date += miao;
		}

		return getTimeByPattern(date, DATE_TYPE_YYYYMMDDHHMISS_NOSPLIT);
	}

	// 计算两个时间的时间差
	public static String dateDifference(Date time1, Date time2) {
		// A null start yields the localized unknown text, and a null end means now.
		if (time1 == null) {
			return SpringUtils.getMessage("wifimanage.unknown", null);
		}
		if (time2 == null) {
			time2 = new Date();
		}
		// The interval is split into parts: 90061 seconds gives 1 day, 1 hour, 1 minute and 1
		// second. If time1 is later, division truncates toward zero, so each part is negative or
		// zero.
		long interval = (time2.getTime() - time1.getTime()) / 1000;
		long day = interval / (24 * 3600);
		long hour = interval % (24 * 3600) / 3600;
		long minute = interval % 3600 / 60;
		long second = interval % 60;
		return day + SpringUtils.getMessage("wifimanage.days", null) + hour
				+ SpringUtils.getMessage("wifimanage.hours", null) + minute
				+ SpringUtils.getMessage("wifimanage.minutes", null) + second
				+ SpringUtils.getMessage("wifimanage.seconds", null);
	}

	// 计算两个时间的时间差
	public static long dateDiffDays(Date time1, Date time2) {

		// Counts whole days only, truncated, so 47 hours gives 1; neither argument may be null.
		long interval = (time2.getTime() - time1.getTime()) / 1000;
		return interval / (24 * 3600);
	}

	// 根据范围类型得到起始时间
	public static Date getDataByRange(String rangeType) {
		// Range codes "1" to "8" map to start points, and any other code returns null.
		Date date = null;
		// Formatting today as yyyyMMdd and parsing it back gives today's midnight, which is the
		// base for codes 1, 2, 7 and 8; code 7 goes back six days and code 8 twenty-nine, so both
		// spans include today. Codes 3 to 6 count back from now and keep the time of day.
		String todatyString = getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
		Date currentDate = new Date();
		if ("1".equals(rangeType)) {
			date = getTimeByPattern(todatyString, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
		} else if ("2".equals(rangeType)) {
			date = getNextDay(getTimeByPattern(todatyString, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT), -1);
		} else if ("3".equals(rangeType)) {
			// 上个小时
			date = getNextHour(currentDate, -1);
		} else if ("4".equals(rangeType)) {
			// 上两个小时
			date = getNextHour(currentDate, -2);
		} else if ("5".equals(rangeType)) {
			// 上12个小时
			date = getNextHour(currentDate, -12);
		} else if ("6".equals(rangeType)) {
			// 上一天
			date = getNextDay(currentDate, -1);
		} else if ("7".equals(rangeType)) {
			// 上七天
			date = getNextDay(getTimeByPattern(todatyString, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT), -6);
		} else if ("8".equals(rangeType)) {
			// 上一个月
			date = getNextDay(getTimeByPattern(todatyString, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT), -29);
		}
		return date;
	}

	/**
	 * Picks the pattern by trimmed length: 10 characters is a date, 19 a date-time, and any other
	 * length returns null.
	 */
	public static Date getTimeByString(String date) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		date = date.trim();
		int length = date.length();
		Date newDate = null;
		// May be null when there is no session user; the MM/dd/yyyy forms are then tried first.
		UserInfo user = ContextContainer.getSessionUserInfo();
		if (length == 10) {
			try {
				if (user != null)
					newDate = new SimpleDateFormat(user.getDateStyle()).parse(date);
				else {
					newDate = new SimpleDateFormat(DateUtils.DATE_TYPE_MMDDYYYY).parse(date);
				}
			} catch (ParseException e) {
				// If the first pattern fails, yyyy-MM-dd is tried; when both fail the error is
				// logged and null is returned.
				try {
					newDate = new SimpleDateFormat(DateUtils.DATE_TYPE_YYYY_MM_DD).parse(date);
				} catch (ParseException e1) {
					log.error("DatePasError:" + date);
				}
			}
		} else if (length == 19) {
			try {
				if (user != null)
					newDate = new SimpleDateFormat(user.getDateTimeStyle()).parse(date);
				else {
					newDate = new SimpleDateFormat(DateUtils.DATE_TYPE_MMDDYYYYHHMISS).parse(date);
				}
			} catch (ParseException e) {
				try {
					newDate = new SimpleDateFormat(DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS).parse(date);
				} catch (ParseException e1) {
					log.error("DatePasError:" + date);
				}
			}
		}
		// Null also covers input that could not be parsed, so callers must check for it.
		return newDate;
	}

	public static Date getPreviousMonthFirst() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TYPE_YYYY_MM_DD);

		Calendar lastDate = Calendar.getInstance();
		lastDate.set(Calendar.DATE, 1);// 设为当前月的1号
		lastDate.add(Calendar.MONTH, -1);// 减一个月，变为上月的1号

		// Formatting to yyyy-MM-dd and parsing back drops the time of day, giving midnight on that
		// first day.
		String formatted = sdf.format(lastDate.getTime());
		return getTimeByPattern(formatted, DATE_TYPE_YYYY_MM_DD);
	}

	/**
	 * Same round trip as getPreviousMonthFirst but without the month step, giving midnight on the
	 * first of the current month.
	 */
	public static Date getFirstDayOfMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TYPE_YYYY_MM_DD);
		Calendar lastDate = Calendar.getInstance();
		lastDate.set(Calendar.DATE, 1);// 设为当前月的1号
		String formatted = sdf.format(lastDate.getTime());
		return getTimeByPattern(formatted, DATE_TYPE_YYYY_MM_DD);
	}

	/**
	 * 判断此日期是星期几（星期一为1，星期日为7）
	 */

	public static int getWeek(Date date) {
		int dayOfWeek;
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers the days from Sunday 1 to Saturday 7; Sunday becomes 7 and every other
		// day shifts down by one, so Monday 2 becomes 1.
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 7;
		} else {
			dayOfWeek = dayOfWeek - 1;
		}
		return dayOfWeek;

	}

	/**
	 * Returns today's raw Calendar.DAY_OF_WEEK with no conversion, unlike getWeek.
	 */
	public static int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;
	}

	/**
	 * Prints the getWeek number for yesterday.
	 */
	public static void main(String[] args) {

		System.out.println(getWeek(getNextDay(new Date(), -1)));
	}
}
