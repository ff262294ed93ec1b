/*
 * Stand-in for AndroidPicker's TimeFormatter (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): the text a time wheel shows for each value.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface TimeFormatter {
    String formatHour(int hour);

    String formatMinute(int minute);

    String formatSecond(int second);
}
