/*
 * Part of the stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker, not served by any
 * registry): a row of three wheels (platform NumberPickers) where each wheel offers only the values
 * that the ones before it and the row's range allow, like months of the range's last year.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class WheelRow extends LinearLayout {
    final NumberPicker[] wheels = new NumberPicker[3];
    final String[] labels;
    /** The range's ends, one value a wheel; null for no end. */
    int[] lower, upper;
    Runnable onChanged;

    WheelRow(Context context, AttributeSet attrs, String... labels) {
        super(context, attrs);
        this.labels = labels;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
                refresh();
                if (onChanged != null) onChanged.run();
            });
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        showFormat();
    }

    /** The smallest value the wheel ever offers. */
    abstract int floor(int index);

    /** The largest value the wheel offers, given the values of the wheels before it. */
    abstract int ceil(int index);

    String format(int index, int value) {
        return value + labels[index];
    }

    void showFormat() {
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            wheels[i].setFormatter(value -> format(index, value));
        }
    }

    void refresh() {
        boolean atLower = lower != null, atUpper = upper != null;
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = wheels[i];
            int min = atLower ? Math.max(floor(i), lower[i]) : floor(i);
            int max = atUpper ? Math.min(ceil(i), upper[i]) : ceil(i);
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(min, max));
            wheel.setMinValue(min);
            wheel.setWrapSelectorWheel(false);
            atLower = atLower && wheel.getValue() == lower[i];
            atUpper = atUpper && wheel.getValue() == upper[i];
        }
    }

    /** Selects the values, each moved into what the wheel offers. */
    void select(int... values) {
        for (int i = 0; i < wheels.length; i++) {
            refresh();
            wheels[i].setValue(values[i]);
        }
        refresh();
        if (onChanged != null) onChanged.run();
    }
}
