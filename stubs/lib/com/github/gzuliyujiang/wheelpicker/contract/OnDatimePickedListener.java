/*
 * Stand-in for AndroidPicker's OnDatimePickedListener (com.github.gzuliyujiang.wheelpicker, not
 * served by any registry): told the date and time that DatimePicker confirms, months from 1.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatimePickedListener {
    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
}
