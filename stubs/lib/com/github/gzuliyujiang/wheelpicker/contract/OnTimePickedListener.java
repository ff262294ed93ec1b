/*
 * Stand-in for AndroidPicker's OnTimePickedListener (com.github.gzuliyujiang.wheelpicker, not
 * served by any registry): told the time that TimePicker confirms.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimePickedListener {
    void onTimePicked(int hour, int minute, int second);
}
