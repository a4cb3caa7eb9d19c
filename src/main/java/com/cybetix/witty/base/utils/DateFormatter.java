/*
 * Holds shared SimpleDateFormat patterns for dates, times and their parts, plus a lazily created
 * instance whose formatTimestamp turns a millisecond epoch string into text with one of these
 * patterns. The patterns are public static fields, so callers pass them directly as the format
 * argument.
 */
package com.cybetix.witty.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    private static  DateFormatter instance;

    /**
     * Each formatter is built with the default locale and time zone in effect when the class
     * loads.
     */
    public static final SimpleDateFormat dateTimeSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  // 带秒的日期时间
    public static final SimpleDateFormat dateTimeMinutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");  // 带分的日期时间
    public static final SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");  // 日期
    public static final SimpleDateFormat dateChinese = new SimpleDateFormat("yyyy年MM月dd日");  // 中文日期
    public static final SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-MM");  // 年月
    public static final SimpleDateFormat yearMonthChinese = new SimpleDateFormat("yyyy年MM月");  // 中文年月
    public static final SimpleDateFormat year = new SimpleDateFormat("yyyy");   // 年
    public static final SimpleDateFormat month = new SimpleDateFormat("MM");   //月
    public static final SimpleDateFormat day = new SimpleDateFormat("dd");   // 日
    public static final SimpleDateFormat monthDay = new SimpleDateFormat("MM-dd");   // 月日
    public static final SimpleDateFormat timeSeconds = new SimpleDateFormat("HH:mm:ss");  // 带秒时间
    public static final SimpleDateFormat timeMinutes = new SimpleDateFormat("HH:mm");  // 带分时间
    public static final SimpleDateFormat monthDayTime = new SimpleDateFormat("MM-dd HH:mm");  // 月日时刻
    public static final SimpleDateFormat dateCompact = new SimpleDateFormat("yyyyMMdd");  // 年月日的整数形式
    /**
     * This is the same object as date, not a copy, so both names share one formatter.
     */
    public static final SimpleDateFormat DATE_FORMAT_YMD_1 = date;  // 按天的日期键

    private DateFormatter(){}

    public static DateFormatter getInstance(){

        // The lock is held on every call, so only one instance is ever created.
        synchronized (DateFormatter.class){
            if (instance == null){
                instance = new DateFormatter();
            }
        }
        return instance;
    }

    /**
     * 格式毫秒时间
     *
     * @param milliSeconds 毫秒时间戳
     * @param format       格式化规则
     * @return 时间
     */
    public String formatTimestamp(String milliSeconds, SimpleDateFormat format) {
        // Null or empty input returns an empty string. Otherwise the text must be a whole number
        // of milliseconds: "0" formats as the epoch instant in the formatter's zone, and
        // non-numeric text throws NumberFormatException.
        if (milliSeconds != null && milliSeconds.length() > 0 && !"".equals(milliSeconds))
        {
            long time = Long.parseLong(milliSeconds);
            return format.format(new Date(time));
        }
        else
        {
            return "";
        }
    }
}
