/*
 * Turns a timestamp string into a short Chinese label for display. toDate accepts "yyyy-MM-dd
 * HH:mm:ss", a 14-digit "yyyyMMddHHmmss", or otherwise the "yyyy年MM月dd日HH:mm:ss" pattern. getTime
 * and getTime2 count calendar days in UTC+8 between that time and now. A time from today shows
 * minutes or hours ago, one or two days back shows yesterday or the day before plus HH:mm, and
 * older times show the date. Every SimpleDateFormat is kept per thread through ThreadLocal,
 * because one instance must not be shared across threads.
 */
package cn.com.brirovio.sixteen.qz.utli;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetShowTime {
	/**
	 * Each thread lazily gets its own formatter from initialValue on its first get().
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	// yyyyMMddHHmmss
	private final static ThreadLocal<SimpleDateFormat> dateFormater5 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyyMMddHHmmss");
		}
	};
	private final static ThreadLocal<SimpleDateFormat> dateFormater1 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		}
	};
	private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM月dd日HH:mm");
		}
	};
	private final static ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		}
	};
	private final static ThreadLocal<SimpleDateFormat> dateFormater4 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("HH:mm");
		}
	};

	public static String getTime(String sdate) throws ParseException {
		String retTime = "";
		Date intime = toDate(sdate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(intime);
		
		int year = calendar.get(Calendar.YEAR);
		if (intime == null) {
			retTime = "Unknown";
		} else {
			Calendar nowcal = Calendar.getInstance();
			int hour, day;
			int nowyear = nowcal.get(Calendar.YEAR);
			// 按东八区计算日期差
			long argument = (intime.getTime() + (long) 8 * 3600 * 1000) / (long) (24 * 3600 * 1000);
			long nowtime = (nowcal.getTimeInMillis() + (long) 8 * 3600 * 1000) / (long) (24 * 3600 * 1000);
			day = (int) (nowtime - argument);
			
			if (day == 0) { // 当天
				// Same day: whole hours elapsed, truncated. Under an hour shows minutes with a
				// floor of 1, so something 40 seconds ago shows "1分钟前".
				hour = (int) ((nowcal.getTimeInMillis() - intime.getTime()) / 3600000);
				if (hour == 0) {
					long time = Math.max(
							(nowcal.getTimeInMillis() - intime.getTime()) / 60000, 1);
					if (time == 0) {
						retTime = "刚刚";
					} else {
						retTime = time + "分钟前";
					}
				} else {
					retTime = hour + "小时前";
				}
			} else if (day == 1) { // 昨天
				// One calendar day back shows "昨天" plus HH:mm, for example "昨天08:15".
				retTime = "昨天" + dateFormater4.get().format(intime);
			} else if (day == 2) {
				retTime = "前天" + dateFormater4.get().format(intime);
			} else if (day > 2 && nowyear <= year) {
				retTime = dateFormater2.get().format(intime);
			} else {
				retTime = dateFormater3.get().format(intime);
			}
		}
		return retTime;
	}

	/**
	 * 返回时间显示，格式如：20分钟以前 13小时以前 昨天HH:mm
	 */

	public static String getTime2(String sdate) throws ParseException {
		String retTime = "";
		Date intime = toDate(sdate);
		

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(intime);
		
		int year = calendar.get(Calendar.YEAR);

		if (intime == null) {
			retTime = "Unknown";
		} else {
			Calendar nowcal = Calendar.getInstance();
			int hour, day, nowyear = nowcal.get(Calendar.YEAR);
			// The first pass measures whole 24-hour periods from raw milliseconds.
			day = ((int) nowcal.getTimeInMillis() - (int) intime
					.getTime()) / (24 * 3600 * 1000);
			if (day == 0) { // 当天
				hour = (int) ((nowcal.getTimeInMillis() - intime.getTime()) / 3600000);
				if (hour == 0) {
					long time = Math.max(
							(nowcal.getTimeInMillis() - intime.getTime()) / 60000, 1);
					if (time == 0)
						retTime = "刚刚";
					else
						retTime = time + "分钟以前";
				} else {
					retTime = hour + "小时以前";
				}
			}

			// The second pass recounts days in UTC+8 as getTime does. Its branches always set
			// retTime, so this pass decides the returned label, which uses "以前" instead of "前".
			long argument = (intime.getTime() + (long) 8 * 3600 * 1000) / (long) (24 * 3600 * 1000);
			long nowtime = (nowcal.getTimeInMillis() + (long) 8 * 3600 * 1000) / (long) (24 * 3600 * 1000);
			day = (int) (nowtime - argument);
			if (day == 0) { // 当天
				hour = (int) ((nowcal.getTimeInMillis() - intime.getTime()) / 3600000);

				if (hour == 0) {
					retTime = Math.max(
							(nowcal.getTimeInMillis() - intime.getTime()) / 60000, 1)
							+ "分钟以前";
				} else if (hour < 24) {
					retTime = hour + "小时以前";
				}
			} else if (day == 1) { // 昨天
				retTime = "昨天" + dateFormater4.get().format(intime);
			} else if (day == 2) {
				retTime = "前天" + dateFormater4.get().format(intime);
			} else if (day > 2 && nowyear <= year) {
				retTime = dateFormater2.get().format(intime);
			} else
				retTime = dateFormater3.get().format(intime);
		}

		return retTime;
	}

	public static Date toDate(String sdate) throws ParseException {
		// data1 matches "yyyy-MM-dd HH:mm:ss" and data2 matches exactly 14 digits; the match is
		// checked on the trimmed string.
		String data1 = "\\d\\d\\d\\d-\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d";
		String data2 = "\\d{14}";
		Date date = null;
		try {
			String data = sdate.trim();
			if (data.matches(data1)) {
				date = dateFormater.get().parse(sdate);
			} else if (data.matches(data2)) {
				date = dateFormater5.get().parse(sdate);
			} else {
				// A string that matches neither pattern is parsed with the "yyyy年MM月dd日HH:mm:ss"
				// format.
				date = dateFormater1.get().parse(sdate);
			}
		} catch (android.net.ParseException e) {

		}
		return date;
	}

}
