/*
 * Stand-in for AndroidPicker's DatimeWheelLayout (com.github.gzuliyujiang.wheelpicker, not served
 * by any registry): date wheels above time wheels, within a range that reaches down to the time
 * of day: on the range's first and last date only the times inside it are offered.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;

public class DatimeWheelLayout extends LinearLayout {
    private final DateWheelLayout dateWheel;
    private final TimeWheelLayout timeWheel;
    private DatimeEntity start, end;

    public DatimeWheelLayout(Context context) {
        this(context, null);
    }

    public DatimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateWheel = new DateWheelLayout(context);
        timeWheel = new TimeWheelLayout(context);
        addView(dateWheel);
        addView(timeWheel);
        dateWheel.onChanged = this::limitTime;
    }

    /** Only year-month-day (0) is offered. */
    public void setDateMode(int mode) {
    }

    public void setTimeMode(int mode) {
        timeWheel.setTimeMode(mode);
    }

    public void setRange(DatimeEntity startValue, DatimeEntity endValue) {
        start = startValue;
        end = endValue;
        dateWheel.setRange(start.getDate(), end.getDate());
        limitTime();
    }

    public void setDateLabel(String year, String month, String day) {
        setLabels(dateWheel, year, month, day);
    }

    public void setTimeLabel(String hour, String minute, String second) {
        setLabels(timeWheel, hour, minute, second);
    }

    private static void setLabels(WheelRow row, String... labels) {
        System.arraycopy(labels, 0, row.labels, 0, labels.length);
        row.showFormat();
    }

    private void limitTime() {
        if (start == null) return;
        timeWheel.limit(isSelected(start.getDate()) ? start.getTime() : null,
                isSelected(end.getDate()) ? end.getTime() : null);
    }

    private boolean isSelected(DateEntity date) {
        return dateWheel.getSelectedYear() == date.getYear() && dateWheel.getSelectedMonth() == date.getMonth()
                && dateWheel.getSelectedDay() == date.getDay();
    }

    public DateWheelLayout getDateWheelLayout() {
        return dateWheel;
    }

    public TimeWheelLayout getTimeWheelLayout() {
        return timeWheel;
    }
}
