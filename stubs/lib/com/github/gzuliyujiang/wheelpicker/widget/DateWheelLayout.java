/*
 * Stand-in for AndroidPicker's DateWheelLayout (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): year, month and day wheels within a range; today is selected, moved into the
 * range when it lies outside.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateWheelLayout extends WheelRow {
    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs, "年", "月", "日");
        int year = DateEntity.today().getYear();
        setRange(DateEntity.target(year - 10, 1, 1), DateEntity.target(year + 10, 12, 31));
    }

    @Override
    int floor(int index) {
        return 1;
    }

    @Override
    int ceil(int index) {
        if (index == 0) return 9999;
        if (index == 1) return 12;
        return new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void setRange(DateEntity start, DateEntity end) {
        lower = new int[]{start.getYear(), start.getMonth(), start.getDay()};
        upper = new int[]{end.getYear(), end.getMonth(), end.getDay()};
        DateEntity today = DateEntity.today();
        select(today.getYear(), today.getMonth(), today.getDay());
    }

    public int getSelectedYear() {
        return wheels[0].getValue();
    }

    public int getSelectedMonth() {
        return wheels[1].getValue();
    }

    public int getSelectedDay() {
        return wheels[2].getValue();
    }
}
