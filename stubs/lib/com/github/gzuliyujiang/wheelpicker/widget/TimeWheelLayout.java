/*
 * Stand-in for AndroidPicker's TimeWheelLayout (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): hour (24-hour clock), minute and second wheels, the time now selected. Time mode
 * 0 hides the seconds.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

public class TimeWheelLayout extends WheelRow {
    private TimeFormatter formatter;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs, "时", "分", "秒");
        setTimeMode(0);
        setDefaultValue(TimeEntity.now());
    }

    @Override
    int floor(int index) {
        return 0;
    }

    @Override
    int ceil(int index) {
        return index == 0 ? 23 : 59;
    }

    @Override
    String format(int index, int value) {
        if (formatter == null) return super.format(index, value);
        if (index == 0) return formatter.formatHour(value);
        return index == 1 ? formatter.formatMinute(value) : formatter.formatSecond(value);
    }

    /**
     * Every mode except 0 shows the seconds on the 24-hour clock in this stub, unlike
     * AndroidPicker, whose 12-hour modes show the hours on a 12-hour clock.
     */
    public void setTimeMode(int mode) {
        wheels[2].setVisibility(mode == 0 ? GONE : VISIBLE);
    }

    public void setTimeFormatter(TimeFormatter timeFormatter) {
        formatter = timeFormatter;
        showFormat();
    }

    public void setDefaultValue(TimeEntity time) {
        select(time.getHour(), time.getMinute(), time.getSecond());
    }

    /** Limits the times offered to those from start to end; null for no limit. */
    void limit(TimeEntity start, TimeEntity end) {
        lower = start == null ? null : new int[]{start.getHour(), start.getMinute(), start.getSecond()};
        upper = end == null ? null : new int[]{end.getHour(), end.getMinute(), end.getSecond()};
        refresh();
    }

    public int getSelectedHour() {
        return wheels[0].getValue();
    }

    public int getSelectedMinute() {
        return wheels[1].getValue();
    }

    public int getSelectedSecond() {
        return wheels[2].getVisibility() == GONE ? 0 : wheels[2].getValue();
    }
}
