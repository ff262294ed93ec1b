/*
 * Stand-in for AndroidPicker's TimePicker (com.github.gzuliyujiang.wheelpicker, not served by any
 * registry): a dialog with a TimeWheelLayout; 确定 hands the selected time to the listener.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

/**
 * The library's TimePicker is itself a dialog, but this one wraps an AlertDialog and exposes only
 * show().
 */
public class TimePicker {
    private final TimeWheelLayout wheelLayout;
    private final AlertDialog dialog;
    private OnTimePickedListener listener;

    public TimePicker(Activity activity) {
        wheelLayout = new TimeWheelLayout(activity);
        dialog = new AlertDialog.Builder(activity)
                .setView(wheelLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) {
                        listener.onTimePicked(wheelLayout.getSelectedHour(), wheelLayout.getSelectedMinute(),
                                wheelLayout.getSelectedSecond());
                    }
                })
                .create();
    }

    public TimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnTimePickedListener(OnTimePickedListener onTimePickedListener) {
        listener = onTimePickedListener;
    }

    public void show() {
        dialog.show();
    }
}
