/*
 * Stand-in for AndroidPicker's DatimePicker (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): a dialog with a DatimeWheelLayout; 确定 hands the selected date and time to the
 * listener.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

/**
 * The library's DatimePicker is itself a dialog, but this one wraps an AlertDialog and exposes
 * only show() from it.
 */
public class DatimePicker {
    private final DatimeWheelLayout wheelLayout;
    private final AlertDialog dialog;
    private OnDatimePickedListener listener;

    public DatimePicker(Activity activity) {
        wheelLayout = new DatimeWheelLayout(activity);
        dialog = new AlertDialog.Builder(activity)
                .setView(wheelLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener == null) return;
                    DateWheelLayout date = wheelLayout.getDateWheelLayout();
                    TimeWheelLayout time = wheelLayout.getTimeWheelLayout();
                    listener.onDatimePicked(date.getSelectedYear(), date.getSelectedMonth(), date.getSelectedDay(),
                            time.getSelectedHour(), time.getSelectedMinute(), time.getSelectedSecond());
                })
                .create();
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener onDatimePickedListener) {
        listener = onDatimePickedListener;
    }

    public void show() {
        dialog.show();
    }
}
