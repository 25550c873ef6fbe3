/*
 * Parses date strings in several fixed layouts, formats dates, and turns a timestamp into a
 * Chinese display label. getFormatDate is the single parse entry point; getShowTime sends a string
 * to getFuzzyTime or getPreciseTime depending on the static Time_Show_Type. Both labelers, like
 * getHideYearTime, compare the input against midnight of recent days and against the last second
 * of the previous year. setServiceTime stores an offset from a server clock, and only getFuzzyTime
 * reads it, through getCurrentTime. Any string that fails to parse is returned unchanged by the
 * label methods.
 */
package cn.com.brirovio.sixteen.qz.utli;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 对时间的操作
 */
public class DTimeUtils {
	private static final int FUZZY_TIME_TYPE = 256;//模糊时间
	private static final int PRECISE_TIME_TYPE = 512;//精确时间
	/**
	 * Shared by every caller. 256 keeps the fuzzy labels; any other value passed to
	 * setShowTimeFormat selects the precise ones.
	 */
	private static int Time_Show_Type=FUZZY_TIME_TYPE;
	
    public static final String MD_CHN_SPLIT = "MM月dd日";
    public static final String MDHM_CHN_SPLIT = "MM月dd日 HH:mm";
    public static final String YMDHMS_CHN_SPLIT = "yyyy年MM月dd日 HH:mm:ss";
	public static final String YMDHM_CHN_SPLIT = "yyyy年MM月dd日 HH:mm";
    public static final String HM_SPLIT="HH:mm";
	public static final String YMD_CHN_SPLIT= "yyyy年MM月dd日";
	public static final String YMD_SPLIT = "yyyy-MM-dd";
    public static final String YMDHM_SPLIT = "yyyy-MM-dd HH:mm";
    public static final String YMDHMS_SPLIT = "yyyy-MM-dd HH:mm:ss";
    public static final String YMDHMS_12_SPLIT = "yyyy-MM-dd hh:mm:ss";//提供12小时时间格式显示
    public static final String YMDHMS_NO_SPLIT = "yyyyMMddHHmmss";
	public static final String YMDHMSS_NO_SPLIT = "yyyyMMddHHmmssSSS";
	public static final String YMD_NO_SPLIT = "yyyyMMdd";
	
	/**
	 * Server time less the local clock in milliseconds, taken when the server time is set, so the
	 * current time keeps running from it. 0 while unset: the local clock is used as it is.
	 */
	private static long serviceTimeOffset = 0;
	/**
	* 设置时间的显示类型
	* @param type 显示类型
	*/
	public static void setShowTimeFormat(int type){
		Time_Show_Type = type;
	}
	/**
	 * 获取默认格式时间
	 * @return 以yyyyMMddHHmmss为格式的时间
	 */
	public static String getSimpleFormat() {
		return getSimpleFormatDate(new Date(),YMDHMS_NO_SPLIT);
	}
	
	public static String getSimpleSplitFormat() {
		return getSimpleFormatDate(new Date(),YMDHMS_SPLIT);
	}
	/**
	 * 获取默认的格式时间带毫秒
	 * @return 以yyyyMMddHHmmssSSS为格式的时间
	 */
	public static String getSimpleMillFormat() {
		return getSimpleFormatDate(new Date(),YMDHMSS_NO_SPLIT);
	}
	
	/**
	 * 比较两个时间大小
	 * @param time1
	 * @param time2
	 * @return time1 - time2
	 */
	public static long compareTime(String time1,String time2){
		
		// Both values are assigned only after both strings parse, so a parse failure in either one
		// leaves t1 and t2 at 0 and returns 0.
		long t1 = 0 ,t2 = 0;
		
		DateFormat df = new SimpleDateFormat(YMDHMS_SPLIT);
		try {
			Date d1 = df.parse(time1);
			Date d2 = df.parse(time2);
			t1 = d1.getTime();
			t2 = d2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t1-t2;
	}
	/**
	 * 比较两个日期
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long compareDate(String date1,String date2){
		// Same rule as compareTime: if either date fails to parse, the result is 0.
		long t1 = 0 ,t2 = 0;
		
		DateFormat df = new SimpleDateFormat(YMD_SPLIT);
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			t1 = d1.getTime();
			t2 = d2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t1-t2;
	}
	/**
	 * 获取对应的显示时间类型
	 * @return 返回显示的时间
	 */
	public static String getShowTime(String inDate){
		// Any type other than FUZZY_TIME_TYPE falls through to the precise labels.
		if (Time_Show_Type == FUZZY_TIME_TYPE) {
			return getFuzzyTime(inDate);
		} else {
			return getPreciseTime(inDate);
		}
	}
	
	public static void setServiceTime(String serviceTime) {
		Comm.eLogPrint("DTIME", "serviceTime >>> "+serviceTime);
		// If the string does not parse, the previous offset is kept. Example: a server time of
		// 10:00:05 read when the local clock shows 10:00:00 gives an offset of 5000 ms.
		Date temp = getFormatDate(serviceTime);
		if(temp != null) {
			long tm = getTimeInMillis(temp);
			serviceTimeOffset = tm - System.currentTimeMillis();
		}
	}
	
	private static long getCurrentTime() {
		// Local clock shifted by the stored server offset; this equals the plain local clock while
		// the offset is 0.
		return getTimeInMillis(new Date()) + serviceTimeOffset;
	}
	
	public static String getSimpleSplitDateFormat() {
		return getSimpleFormatDate(new Date(),YMD_SPLIT);
	}
	
	/**
	 * 获取模糊时间
	 * @param inDate 输入时间
	 * @return 模糊时间
	 */
    public static String getFuzzyTime(String inDate){
        final int[] Limit_Hour = {-24,-48};
        final String[] Limit_Hour_Chn = {"昨天 ","前天 "};
        String date = inDate;
        Date inputDate = getFormatDate(date);
        long inTime = 0;
        long inTimeSecond = 0;
        long myTime = 0;//获取时间戳
        if(inputDate!=null){
            inTime = inputDate.getTime();
            // The raw zone offset is added here and to the current time below, so it cancels out
            // in the difference.
            inTimeSecond = (inTime + TimeZone.getDefault().getRawOffset()) / 1000;
            myTime = getCurrentTime();
            final long myTimeSecond = (myTime +getZoneOffset()) / 1000;//获取当前时间的对应秒
            long spaceSecond = myTimeSecond - inTimeSecond;
            // Integer division truncates: 59 seconds gives 0 ("刚刚") and 150 seconds gives 2
            // minutes. A time in the future also shows as "刚刚".
            long spaceMinute = spaceSecond / 60;
            if(spaceMinute<60){
            	if(spaceMinute <= 0)
            		date = "刚刚";
            	else
            		date = spaceMinute+"分钟前";
            }else{
            	// Reached only after at least 60 minutes: 150 minutes gives 2 hours ("2小时前"),
            	// truncated like the minutes.
            	int spaceHour = (int) (spaceSecond/3600);
            	if(spaceHour < 24){
            		date = spaceHour+"小时前";
            	}else{
            		final int limit_len = Limit_Hour.length;
                    for(int index = 0;index<limit_len;index++){
                        final int iHour = Limit_Hour[index];
                        final String sValue = Limit_Hour_Chn[index];
                        // The calendar is lenient, so setting the hour field to -24 moves back to
                        // the previous day and -48 to the day before; only the date part is kept,
                        // and it is then read as that day's midnight.
                        final String yesDate = getFormatHourDate(iHour);
                        final Date yesterday = getFormatDate(yesDate+" 00:00:00");
                        if(yesterday!=null){
                            final long yesTime =  getTimeInMillis(yesterday);
                            final long yesTimeSecond = (yesTime + getZoneOffset()) / 1000;//获取对应秒
                            // The -24 entry is checked first, so a time after yesterday's midnight
                            // gets "昨天"; otherwise a time after midnight of the day before gets
                            // "前天".
                            if(inTimeSecond>yesTimeSecond){
                                String sfdTime = getSimpleFormatDate(inputDate, HM_SPLIT);
                                date = sValue+sfdTime;
                                return date;
                            }
                        }
                    }
                    final String preYearDate = getFormatYearDate(0);// 去年最后一天
                    final Date preYearday = getFormatDate(preYearDate+" 23:59:59");
                    final long preYearTime =  getTimeInMillis(preYearday);
                    final long preYearTimeSecond = (preYearTime + TimeZone.getDefault().getRawOffset()) / 1000;//获取对应秒
                    // A time later than the last second of the previous year shows month, day and
                    // time, with only the month's leading zero dropped: "03月05日 14:20" becomes
                    // "3月05日 14:20". Older times keep the full year.
                    if(inTimeSecond>preYearTimeSecond){
                        final String sfdTime = getSimpleFormatDate(inputDate, MDHM_CHN_SPLIT);
                        date = sfdTime.startsWith("0")?sfdTime.substring(1):sfdTime.trim();
                    }else{
                    	date = getSimpleFormatDate(inputDate, YMDHM_CHN_SPLIT);
                    }
            	}
            }
        }
        return date;
    }

	/**
	 * 获取精简时间
	 * @param inDate 输入时间
	 * @return 解析后的时间
	 */
    public static String getPreciseTime(String inDate){
        // The extra 0 entry makes today's times show as "今天 HH:mm". Unlike getFuzzyTime, this
        // method has no minute or hour counts and reads only the local clock, never the server
        // offset.
        final int[] Limit_Hour = {0,-24,-48};
        final String[] Limit_Hour_Chn = {"今天 ","昨天 ","前天 "};
        String date = inDate;
        Date inputDate = getFormatDate(date);
        long inTime = 0;
        long inTimeSecond = 0;
        if(inputDate!=null){
            inTime = inputDate.getTime();
            inTimeSecond = (inTime + TimeZone.getDefault().getRawOffset()) / 1000;
            final int limit_len = Limit_Hour.length;
            for(int index = 0;index<limit_len;index++){
                final int iHour = Limit_Hour[index];
                final String sValue = Limit_Hour_Chn[index];
                final String yesDate = getFormatHourDate(iHour);
                final Date yesterday = getFormatDate(yesDate+" 00:00:00");
                if(yesterday!=null){
                    final long yesTime =  getTimeInMillis(yesterday);
                    final long yesTimeSecond = (yesTime + getZoneOffset()) / 1000;//获取对应秒
                    // The days are tested from the newest: today's midnight first, then
                    // yesterday's, then the day before.
                    if(inTimeSecond>yesTimeSecond){
                        String sfdTime = getSimpleFormatDate(inputDate, HM_SPLIT);
                        date = sValue+sfdTime;
                        return date;
                    }
                }
            }
            // Past these three days, the same year boundary as in getFuzzyTime decides between the
            // month-day label and the full-year label.
            final String preYearDate = getFormatYearDate(0);// 去年最后一天
            final Date preYearday = getFormatDate(preYearDate+" 23:59:59");
            final long preYearTime =  getTimeInMillis(preYearday);
            final long preYearTimeSecond = (preYearTime + TimeZone.getDefault().getRawOffset()) / 1000;//获取对应秒
            if(inTimeSecond>preYearTimeSecond){
                final String sfdTime = getSimpleFormatDate(inputDate, MDHM_CHN_SPLIT);
                date = sfdTime.startsWith("0")?sfdTime.substring(1):sfdTime.trim();
            }else{
            	date = getSimpleFormatDate(inputDate, YMDHM_CHN_SPLIT);
            }
        }
        return date;
    }
    /**
     * 得到掩藏年的时间,当年返回月日 其他返回年月日
     * @param inDate 输入时间
     * @return 解析时间
     */
    public static String getHideYearTime(String inDate){
    	String date = inDate;
        Date inputDate = getFormatDate(date);
        long inTime = 0;
        long inTimeSecond = 0;
        if(inputDate!=null){
            inTime = inputDate.getTime();
            inTimeSecond = (inTime + TimeZone.getDefault().getRawOffset()) / 1000;
            final String preYearDate = getFormatYearDate(0);// 去年最后一天
            final Date preYearday = getFormatDate(preYearDate+" 23:59:59");
            final long preYearTime =  getTimeInMillis(preYearday);
            final long preYearTimeSecond = (preYearTime + TimeZone.getDefault().getRawOffset()) / 1000;//获取对应秒
            final int curYear = getCurrentYear();
            //获取今年的最后时间
            final String lastYearDate = DTimeUtils.getSimpleFormatDate(DTimeUtils.getYearLast(curYear), YMD_SPLIT);
            final Date lastYearday = getFormatDate(lastYearDate+" 23:59:59");
            final long lastYearTime =  getTimeInMillis(lastYearday);
            final long lastYearTimeSecond = (lastYearTime + TimeZone.getDefault().getRawOffset()) / 1000;//获取对应秒
            //输入时间在今年内应该返回月日 否则返回年月日
            if(inTimeSecond>preYearTimeSecond&&inTimeSecond<=lastYearTimeSecond){
            	final String sfdTime = getSimpleFormatDate(inputDate, MD_CHN_SPLIT);
                date = sfdTime.startsWith("0")?sfdTime.substring(1):sfdTime.trim();
            }else{
            	date = getSimpleFormatDate(inputDate, YMD_CHN_SPLIT);
            }
        }
            	
    	return date;
    }
    /**
     * 获取时区偏移量 多少毫秒 相对于标准时间
     * @return
     */
    public static long getZoneOffset(){
        // getRawOffset leaves out daylight saving, so during summer time this differs from the
        // zone's actual offset.
        return TimeZone.getDefault().getRawOffset();
    }
    /**
     * 获取当前年份
     * @return
     */
    private static int getCurrentYear(){
        return getDateYear(new Date());
    }
    /**
     * 获取当前月份
     * @return
     */
    private static int getCurrentMonth(){
        return getDateMonth(new Date());
    }
    /**
     * 获取参数年份
     * @param dt
     * @return
     */
    public static int getDateYear(Date dt){
        int dtyear = 0;
        Calendar calendar = Calendar.getInstance();  
        calendar.clear();
        calendar.setTime(dt);
        dtyear = calendar.get(Calendar.YEAR);
        return dtyear;
    }
    /**
     * 输入时间的月份
     * @param dt
     * @return
     */
    public static int getDateMonth(Date dt){
        int dtmonth;
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(dt);
        // Calendar.MONTH runs from 0, so adding 1 returns 1 to 12.
        dtmonth = calendar.get(Calendar.MONTH)+1;//获取是从0开始的   
        return dtmonth;
    }
    
    public static int getDateAllMonth(String strDate) {
    	Date dt = getFormatDate(strDate);
    	if(dt == null) {
    		return 0;
    	} else {
    		int Year = getDateYear(dt);
    		int month = getDateMonth(dt);
    		// Counts months from year 0, so subtracting two results gives the months between them:
    		// the same month one year apart differs by 12, and March and May of one year differ by
    		// 2. An unparsable string gives 0.
    		int all = Year * 12 +month;
    		return all;
    	}
    }
    //获取当前年的第一天
    public static Date getYearFirst(int curyear){
        Calendar calendar = Calendar.getInstance();
        // After clear, setting only the year leaves January 1 at 00:00:00.000.
        calendar.clear();//不清空的话，minute，second这些属性将不会为0.实际上是从1970.1.1 0:0:0开始的
        calendar.set(Calendar.YEAR, curyear);
        Date currYearFirst = calendar.getTime();
        return currYearFirst;
    }
  //获取当前年的最后一天
    public static Date getYearLast(int curyear){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, curyear);
        // Rolling the day of the year back from day 1 wraps to the last day of the same year,
        // because roll never changes the year field; the time stays 00:00.
        calendar.roll(Calendar.DAY_OF_YEAR, -1);
        Date currYearLast = calendar.getTime();
        return currYearLast;
     }
    /**
     * 输入时间的时间戳
     * @param dt 日期
     * @return 时间戳
     */
    private static long getTimeInMillis(Date dt) {
        Calendar calendar = Calendar.getInstance();
        // Round trip through Calendar; the result equals dt.getTime().
        calendar.setTime(dt);
        return calendar.getTimeInMillis();
    }
    /**
     * 返回去年的最后一天,参数未使用
     * @param iyear
     * @return
     */
    private static String getFormatYearDate(int iyear){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // In lenient mode, day 0 of the year resolves to the last day of the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, 0);//将年中的天重置为0 就是去年最后一天
        return getSimpleFormatDate(calendar.getTime(),YMD_SPLIT);
    }
    
    /**
     * 将当前时间的小时设为iHour后返回其日期
     * @param iHour 小时
     * @return
     */
    public static String getFormatHourDate(int iHour){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR,  iHour);
        //获取当前的日期
        SimpleDateFormat sdf=new SimpleDateFormat(YMD_SPLIT);
        String date=sdf.format(calendar.getTime());
        return date;
    }
    /**
	 * 对输入时间根据指定时间格式进行转换
	 * @param inputDate 输入时间对象
	 * @param date_format 转换后的时间格式
	 * @return 返回特定格式的 时间字符串
	 */
	public static String getSimpleFormatDate(Date inputDate,String date_format) {
		// A new formatter is built on every call, so concurrent callers share no SimpleDateFormat.
		SimpleDateFormat sdf = new SimpleDateFormat(date_format,Locale.SIMPLIFIED_CHINESE);
		String date = sdf.format(inputDate);
		return date;
	}
	
	/**
	 * 根据给定时间获取Date类型 提供转换,
	 * @param inDate 待转换的时间
	 * @return 返回特定格式对象
	 */
	public static Date getFormatDate(String inDate){
	    // Each pattern must match the whole string and sits at the same index as its layout in
	    // Date_Format, so the two arrays must stay the same length and in the same order.
	    final String[] Regular_Expression = {
	            "\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}",
	            "\\d{14}",
	            "\\d{8}",
	            "\\d{4}年\\d{2}月\\d{2}日\\s\\d{2}:\\d{2}:\\d{2}",
	            "\\d{4}-\\d{2}-\\d{2}",
	            "\\d{4}年\\d{2}月\\d{2}日",
	            "\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}",
	            "\\d{4}年\\d{2}月\\d{2}日\\s\\d{2}:\\d{2}"};
	    final String[] Date_Format = {
	            YMDHMS_SPLIT,
	            YMDHMS_NO_SPLIT,
	            YMD_NO_SPLIT,
	            YMDHMS_CHN_SPLIT,
	            YMD_SPLIT,
	            YMD_CHN_SPLIT,
	            YMDHM_SPLIT,
	            YMDHM_CHN_SPLIT};
		// A string that matches none of the patterns falls back to the 14-digit layout, fails to
		// parse and yields null. A null input throws at trim.
		String date_format = YMDHMS_NO_SPLIT;
        int expLen = Regular_Expression.length;
        String strDate = inDate.trim();
        for(int index = 0;index<expLen;index++){
            String rexp = Regular_Expression[index];
            String dfmt = Date_Format[index];
            if(strDate.matches(rexp)){
                date_format = dfmt;
                break;
            }
        }
        Date date1=null;
        try {
			// A new ThreadLocal is created on each call, so every parse gets a fresh
			// SimpleDateFormat in the default locale.
			date1 = new FormatThreadLocal(date_format).get().parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return date1;
	}
    /**
     * 继承ThreadLocal,按指定格式创建SimpleDateFormat
     */
    private static class FormatThreadLocal extends ThreadLocal<SimpleDateFormat>{
		private String format;
		public FormatThreadLocal(String formatTm){
			this.format = formatTm;
		}
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(format);
		}
    	
    }
	
}
