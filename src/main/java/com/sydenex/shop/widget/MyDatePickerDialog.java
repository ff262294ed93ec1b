package com.sydenex.shop.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A date dialog whose picker (datePickerStart) callers may limit before it shows; 确定 hands the
 * picked date to the listener, with the month counted from 0 as DatePicker does.
 */
public class MyDatePickerDialog extends AlertDialog {
    private final DatePicker datePickerStart;

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public MyDatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        datePickerStart = new DatePicker(context);
        datePickerStart.init(year, monthOfYear, dayOfMonth, null);
        setView(datePickerStart);
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> listener.onDateSet(datePickerStart,
                datePickerStart.getYear(), datePickerStart.getMonth(), datePickerStart.getDayOfMonth()));
    }

    public DatePicker getDatePickerStart() {
        return datePickerStart;
    }
}
