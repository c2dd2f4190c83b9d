// Stands in for Android-PickerView (com.bigkoo.pickerview.builder.TimePickerBuilder): collects the time picker's
// options and builds the TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * The options are public fields, and the stub TimePickerView reads them from the builder itself.
 * The library keeps them in a PickerOptions object and hands that to its TimePickerView.
 */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public String titleText = "";
    public int contentTextSize = 18;
    /** year, month, day, hour, minute, second */
    public boolean[] type = {true, true, true, false, false, false};
    public int dividerColor = 0xFFD5D5D5, bgColor = Color.WHITE, titleBgColor = 0xFFF5F5F5;
    public int titleColor = Color.BLACK, cancelColor = 0xFF057DFF, submitColor = 0xFF057DFF, textColorCenter = 0xFF2A2A2A;
    public boolean centerLabel = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTitleText(String text) { titleText = text; return this; }

    public TimePickerBuilder setContentTextSize(int sizeSp) { contentTextSize = sizeSp; return this; }

    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }

    public TimePickerBuilder setDividerColor(int color) { dividerColor = color; return this; }

    public TimePickerBuilder setBgColor(int color) { bgColor = color; return this; }

    public TimePickerBuilder setTitleBgColor(int color) { titleBgColor = color; return this; }

    public TimePickerBuilder setTitleColor(int color) { titleColor = color; return this; }

    public TimePickerBuilder setCancelColor(int color) { cancelColor = color; return this; }

    public TimePickerBuilder setSubmitColor(int color) { submitColor = color; return this; }

    public TimePickerBuilder setTextColorCenter(int color) { textColorCenter = color; return this; }

    /** true: each unit label shows once beside its wheel; false: every wheel item carries its unit. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) { this.centerLabel = centerLabel; return this; }

    public TimePickerView build() { return new TimePickerView(this); }
}
