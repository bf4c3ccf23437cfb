/*
 * Holds the calendar fields of one moment and classifies how long before a reference moment it
 * lies. Build both moments with the Calendar constructor, then call compareSetType on the earlier
 * one and pass the later one. It reads both Calendars and the cached fields, then stores a TYPE_
 * constant and, under RULE_A, a count in this object for the caller to read back. The int
 * constructor leaves the Calendar null, so compareSetType on such an object throws.
 */
package com.aldelix.fellow.utils;

import java.util.Calendar;

public class FormatTime {
    
    public static final int TYPE_MINUTES                   = 2;
    public static final int TYPE_HOURS                     = 3;
    public static final int TYPE_DAYS                      = 4;                     
    public static final int TYPE_TIME                      = 7;
    public static final int TYPE_YESTERDAY                 = 8;
    public static final int TYPE_THE_DAY_BEFORE_YESTERDAY  = 9;
    public static final int TYPE_DATE                      = 16;
    
    /**
     * These are the modes compareSetType accepts; any other mode leaves type and interval as they
     * were.
     */
    public static final int RULE_A = 17;                                            //适用于一小时前，一天前，XX天前类型
    public static final int RULE_B = 18;                                            //适用于今天，昨天，前天
    /**
     * Holds a TYPE_ constant once compareSetType runs; with the Calendar constructor it starts at
     * 0, which matches none of them.
     */
    private int mType;
    /**
     * Set only under RULE_A, as whole minutes, hours or days.
     */
    private int mInterval;

    /**
     * Copied once at construction; mMonth is 0-based like Calendar.MONTH. compareSetType takes the
     * elapsed span from the Calendar but the day and time-of-day tests from these fields, so the
     * setters shift only the latter.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;
    
    private Calendar calender;
    /**
     * 
     * @param type  传入时间的类型
     */
    public FormatTime(int type) {
        mType = type;
    }  
    
    public FormatTime(Calendar calender) {
        this.calender = calender;
        mYear = calender.get(Calendar.YEAR);
        mMonth = calender.get(Calendar.MONTH);
        mDay = calender.get(Calendar.DAY_OF_MONTH);
        mHour = calender.get(Calendar.HOUR_OF_DAY);
        mMinute = calender.get(Calendar.MINUTE);
        mSecond = calender.get(Calendar.SECOND);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        mMinute = minute;
    }

    public int getSecond() {
        return mSecond;
    }

    public void setSecond(int second) {
        mSecond = second;
    }

    public Calendar getCalender() {
        return calender;
    }
    
    public void setCalender(Calendar calender) {
        this.calender = calender;
    }

    public void compareSetType(FormatTime nowTime, int mode) {
        // Integer division truncates toward zero: 90 minutes gives intervalHour 1, and 1500
        // minutes gives 25 hours and intervalDays 1. A moment after now gives a negative count.
        long intervalMinute = (nowTime.getCalender().getTimeInMillis() - this.calender.getTimeInMillis()) / (60 * 1000);
        long intervalHour = intervalMinute / 60;
        long intervalDays = intervalHour / 24;
        switch (mode) {
        case RULE_A:
            // Example: 59 minutes yields TYPE_MINUTES 59, 60 yields TYPE_HOURS 1, and 1440 yields
            // TYPE_DAYS 1.
            if (intervalMinute < 60) {
                setType(TYPE_MINUTES);
                setInterval((int) intervalMinute);
                return;
            }
            if (intervalHour < 24) {
                setType(TYPE_HOURS);
                setInterval((int) intervalHour);
                return;
            }
            setType(TYPE_DAYS);
            setInterval((int) intervalDays);
            return;
        case RULE_B:
            // intervalDays counts whole 24-hour spans, not calendar days. Under one span the day of
            // the month tells a crossed midnight: 23:00 then and 01:00 now yields yesterday. For one
            // or two spans the time of day (hour, minute and second) tells it.
            if (intervalDays <= 0) {
                if(nowTime.getDay() == this.mDay){
                    setType(TYPE_TIME);
                } else {
                    setType(TYPE_YESTERDAY);
                }
                return;
            }
            // Example: 20:00 then and 21:00 the next day is 25 hours, one span, with a later time
            // of day, so yesterday. 20:00 then and 08:00 two days on is 36 hours, one span, with
            // an earlier time of day, so the day before yesterday.
            if (intervalDays == 1) {
                if (secondOfDay(nowTime) >= secondOfDay(this)) {
                    setType(TYPE_YESTERDAY);
                } else {
                    setType(TYPE_THE_DAY_BEFORE_YESTERDAY);
                }
                return;
            }
            // Two spans with now's time of day earlier than this one fall through to TYPE_DATE.
            if (intervalDays == 2) {
                if (secondOfDay(nowTime) >= secondOfDay(this)) {
                    setType(TYPE_THE_DAY_BEFORE_YESTERDAY);
                    return;
                }
            }
            
            setType(TYPE_DATE);
            return;
        default:
            break;
        }
    }

    /**
     * Seconds since midnight from the cached fields, 0 to 86399; 01:02:03 gives 3723.
     */
    private static int secondOfDay(FormatTime time) {
        return time.getHour() * 3600 + time.getMinute() * 60 + time.getSecond();
    }
}
