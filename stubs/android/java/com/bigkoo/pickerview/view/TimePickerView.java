// Stands in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): a dialog with a wheel
// (NumberPicker) for each enabled field of year/month/day/hour/minute/second; OK hands the picked time to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * This shows NumberPicker wheels in a Dialog at the bottom of the window. The library's picker
 * uses its own WheelView and by default attaches to the activity's decor view rather than to a
 * dialog.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS_ZH = {"年", "月", "日", "时", "分", "秒"};
    private final TimePickerBuilder b;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar cal = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        cal.set(Calendar.MILLISECOND, 0);
        if (!enabled(5)) cal.set(Calendar.SECOND, 0);
    }

    private boolean enabled(int i) { return b.type != null && i < b.type.length && b.type[i]; }

    public void show() {
        if (dialog == null) dialog = create();
        dialog.show();
    }

    private Dialog create() {
        Context c = b.context;
        final Dialog d = new Dialog(c);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(c, c.getString(android.R.string.cancel), b.cancelColor, pad);
        TextView title = text(c, b.titleText, b.titleColor, pad);
        title.setGravity(Gravity.CENTER);
        final TextView ok = text(c, c.getString(android.R.string.ok), b.submitColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        View line = new View(c);
        line.setBackgroundColor(b.dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.CENTER);
        boolean zh = "zh".equals(Locale.getDefault().getLanguage());
        int[] min = {1900, 1, 1, 0, 0, 0}, max = {2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (!enabled(i)) continue;
            final String unit = zh ? UNITS_ZH[i] : "";
            NumberPicker p = new NumberPicker(c);
            p.setMinValue(min[i]);
            p.setMaxValue(max[i]);
            p.setValue(get(i));
            p.setFormatter(v -> (v < 10 ? "0" + v : String.valueOf(v)) + (b.centerLabel ? "" : unit));
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker has text colour and size setters only from API 29. Below that,
            // textColorCenter and contentTextSize are ignored here, while the library applies them
            // on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                p.setTextColor(b.textColorCenter);
                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize, c.getResources().getDisplayMetrics()));
            }
            final int field = i;
            p.setOnValueChangedListener((picker, oldV, newV) -> { set(field, newV); syncDays(); });
            wheels[i] = p;
            row.addView(p);
            if (b.centerLabel && !unit.isEmpty()) row.addView(text(c, unit, b.textColorCenter, pad / 3));
        }
        syncDays();
        root.addView(row);

        cancel.setOnClickListener(v -> d.dismiss());
        ok.setOnClickListener(v -> {
            // The listener gets the OK button as its view. The library passes the view given to
            // show(View), which is null after show().
            if (b.listener != null) b.listener.onTimeSelect(cal.getTime(), ok);
            d.dismiss();
        });
        d.setContentView(root);
        Window w = d.getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.BOTTOM);
        }
        return d;
    }

    private int get(int i) { return cal.get(FIELDS[i]) + (i == 1 ? 1 : 0); }

    private void set(int i, int v) {
        if (i == 2) { cal.set(Calendar.DAY_OF_MONTH, v); return; }
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(FIELDS[i], i == 1 ? v - 1 : v);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** The day wheel follows the length of the chosen month. */
    private void syncDays() {
        NumberPicker days = wheels[2];
        if (days == null) return;
        days.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        days.setValue(cal.get(Calendar.DAY_OF_MONTH));
    }

    private static TextView text(Context c, String s, int color, int pad) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }
}
