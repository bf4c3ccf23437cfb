/*
 * Turns millisecond timestamps into display text. covert2DisplayTime has getFormatTime build
 * FormatTime objects for now and for the timestamp, classify the gap under the given rule, and
 * then picks a string for each TYPE_ constant. getFormatDate gives a zero-padded year-month-day.
 */
package com.aldelix.fellow.utils;

import android.annotation.SuppressLint;

import java.util.Calendar;

@SuppressLint("DefaultLocale") public class TimeUtil {
    
    /**
     * @return String
     * 
     * @param time 毫秒格式的时间
     * @param mode 转换规则
     * @description 根据给定的时间以及mode 转化为 统一时间格式  如： 12分钟前，5小时前
     */
    public static String covert2DisplayTime(long time, int mode) {
        String display = null;
        Calendar timeTemp = Calendar.getInstance();
        timeTemp.setTimeInMillis(time);
        FormatTime formatTime = getFormatTime(time, mode);
        // A mode other than RULE_A or RULE_B leaves the type at 0, which no case matches, so null
        // is returned.
        switch (formatTime.getType()) {
        case FormatTime.TYPE_MINUTES:
            int minute = formatTime.getInterval();
            display = String.format("%d分钟前", minute);
            return display;
        case FormatTime.TYPE_HOURS:
            int hour = formatTime.getInterval();
            display =String.format("%d小时前", hour);
            return display;
        case FormatTime.TYPE_DAYS:
            int day = formatTime.getInterval();
            // Under RULE_A the day count here is 1 or more; 1 gives one fixed text and every other
            // count gives the other.
            if (day == 1) { 
                display = "1天前";
            } else {  
                display = "2天前";
            }
            return display;
        case FormatTime.TYPE_TIME:
            StringBuilder sb = new StringBuilder();
            // The hour is unpadded and the minute padded to two digits, giving for example 9:05.
            sb.append(formatTime.getHour()).append(":").append(String.format("%02d", formatTime.getMinute()));
            display = sb.toString();
            return display;
        case FormatTime.TYPE_YESTERDAY:
            display = "昨天";
            return display;
        case FormatTime.TYPE_THE_DAY_BEFORE_YESTERDAY:
            display = "前天";
            return display;
        case FormatTime.TYPE_DATE:
            StringBuilder f = new StringBuilder();
            // Calendar months are 0-based, hence the +1; neither part is padded, so month 2 day 7
            // prints as 3-7.
            f.append(formatTime.getMonth()+1).append("-").append(formatTime.getDay());
            display = f.toString();
            return display;
        }
        return display;
    }
    
    /**
     * @return FormatTime
     * 
     * @param time 毫秒格式的时间
     * @param mode 时间转换规则
     * @description 根据给定的时间生成与格式化后的时间类
     */
    private static FormatTime getFormatTime(long time, int mode) {

        // Both Calendars use the default time zone, which decides the day and hour tests in
        // compareSetType.
        Calendar nowTimeCalendar = Calendar.getInstance();
        FormatTime nowFormatTime = new FormatTime(nowTimeCalendar);

        Calendar timeTemp = Calendar.getInstance();
        timeTemp.setTimeInMillis(time);
        FormatTime fromDateTime = new FormatTime(timeTemp);
        fromDateTime.compareSetType(nowFormatTime, mode);
        return fromDateTime;
    }
    
    /**
     * @return String
     * 
     * @param time 毫秒格式的时间
     * @description 根据给定的毫秒格式时间转化为年-月-日
     */
    public static String getFormatDate(long time) {
        Calendar timeTemp = Calendar.getInstance();
        timeTemp.setTimeInMillis(time);
        // The year is padded to four digits; month 0 and day 5 print as 01-05 after it.
        return String.format("%04d-%02d-%02d", timeTemp.get(Calendar.YEAR), 
                timeTemp.get(Calendar.MONTH)+1, timeTemp.get(Calendar.DAY_OF_MONTH));   
    }
}
