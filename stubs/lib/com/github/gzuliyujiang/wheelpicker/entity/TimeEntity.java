/*
 * Stand-in for AndroidPicker's TimeEntity (com.github.gzuliyujiang.wheelpicker, not served by any
 * registry): a time of day on the 24-hour clock.
 */
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

public class TimeEntity {
    private int hour;
    private int minute;
    private int second;

    public static TimeEntity now() {
        Calendar now = Calendar.getInstance();
        TimeEntity time = new TimeEntity();
        time.hour = now.get(Calendar.HOUR_OF_DAY);
        time.minute = now.get(Calendar.MINUTE);
        time.second = now.get(Calendar.SECOND);
        return time;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }
}
