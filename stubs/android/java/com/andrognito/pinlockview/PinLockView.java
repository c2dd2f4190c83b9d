// Stands in for PinLockView (com.andrognito.pinlockview.PinLockView): a PIN pad of digit keys 1-9, 0 and delete
// in a 3x4 grid; it tells the listener each change, the full PIN once pinLength digits are typed, and when emptied.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Four LinearLayout rows of three TextView keys, with the typed PIN held as a string. Unlike the
 * library's PinLockView, which is a RecyclerView with its own adapter, this one is a LinearLayout,
 * so RecyclerView methods can't be called on it.
 */
public class PinLockView extends LinearLayout {
    private static final String KEYS = "123456789 0<";
    private final List<TextView> mButtons = new ArrayList<>();
    private String mPin = "";
    private int mPinLength = 4;
    private int mTextColor = Color.WHITE;
    private int mTextSize;
    private int mButtonSize;
    private Drawable mButtonBackgroundDrawable;
    private IndicatorDots mIndicatorDots;
    private PinLockListener mPinLockListener;

    public PinLockView(Context context) { this(context, null); }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float d = getResources().getDisplayMetrics().density;
        mTextSize = (int) (24 * getResources().getDisplayMetrics().scaledDensity);
        mButtonSize = (int) (64 * d);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % 3 == 0) { row = new LinearLayout(context); addView(row); }
            final char key = KEYS.charAt(i);
            TextView b = new TextView(context);
            b.setGravity(Gravity.CENTER);
            if (key == ' ') b.setVisibility(INVISIBLE);
            else if (key == '<') {
                b.setText("\u2190");
                b.setContentDescription("delete");
                b.setOnClickListener(v -> delete());
                b.setOnLongClickListener(v -> { clear(); return true; });
            } else {
                b.setText(String.valueOf(key));
                b.setOnClickListener(v -> type(key));
            }
            row.addView(b);
            mButtons.add(b);
        }
        applyStyle();
    }

    private void applyStyle() {
        int margin = mButtonSize / 16;
        for (TextView b : mButtons) {
            LayoutParams lp = new LayoutParams(mButtonSize, mButtonSize);
            lp.setMargins(margin, margin, margin, margin);
            b.setLayoutParams(lp);
            b.setTextColor(mTextColor);
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            Drawable bg = mButtonBackgroundDrawable == null || mButtonBackgroundDrawable.getConstantState() == null
                    ? mButtonBackgroundDrawable : mButtonBackgroundDrawable.getConstantState().newDrawable().mutate();
            b.setBackground(bg);
        }
    }

    /** A key typed after a full PIN starts a new one, so a wrong PIN can be typed again. */
    private void type(char digit) {
        // Here a key typed after a full PIN starts a new PIN. The library, with its delete button
        // shown, calls onComplete again with the same PIN. On the last digit the library calls
        // onComplete in place of onPinChange, while this stub calls both.
        if (mPin.length() >= mPinLength) mPin = "";
        mPin += digit;
        changed();
        if (mPin.length() == mPinLength && mPinLockListener != null) mPinLockListener.onComplete(mPin);
    }

    private void delete() {
        if (mPin.isEmpty()) return;
        mPin = mPin.substring(0, mPin.length() - 1);
        changed();
        if (mPin.isEmpty() && mPinLockListener != null) mPinLockListener.onEmpty();
    }

    private void clear() {
        if (mPin.isEmpty()) return;
        mPin = "";
        changed();
        if (mPinLockListener != null) mPinLockListener.onEmpty();
    }

    private void changed() {
        if (mIndicatorDots != null) mIndicatorDots.updateDots(mPin.length());
        if (mPinLockListener != null) mPinLockListener.onPinChange(mPin.length(), mPin);
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        mIndicatorDots = dots;
        if (dots != null) { dots.setPinLength(mPinLength); dots.updateDots(mPin.length()); }
    }

    public void setPinLockListener(PinLockListener listener) { mPinLockListener = listener; }

    public int getPinLength() { return mPinLength; }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        if (mPin.length() > pinLength) mPin = mPin.substring(0, pinLength);
        if (mIndicatorDots != null) { mIndicatorDots.setPinLength(pinLength); mIndicatorDots.updateDots(mPin.length()); }
    }

    public int getTextColor() { return mTextColor; }

    public void setTextColor(int textColor) { mTextColor = textColor; applyStyle(); }

    public int getTextSize() { return mTextSize; }

    public void setTextSize(int textSize) { mTextSize = textSize; applyStyle(); }

    public int getButtonSize() { return mButtonSize; }

    public void setButtonSize(int buttonSize) { mButtonSize = buttonSize; applyStyle(); }

    public Drawable getButtonBackgroundDrawable() { return mButtonBackgroundDrawable; }

    public void setButtonBackgroundDrawable(Drawable drawable) { mButtonBackgroundDrawable = drawable; applyStyle(); }
}
