// Stands in for PinLockView (com.andrognito.pinlockview.IndicatorDots): a row of dots, filled for each typed digit.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {
    /** 0 FIXED: pinLength outlined dots, filled as digits come; 1 FILL: a dot per typed digit; 2 FILL_WITH_ANIMATION: 1, new dots grow in. */
    private int mIndicatorType;
    private int mPinLength = 4;
    private int mFilled;
    private final int mDotSize;

    public IndicatorDots(Context context) { this(context, null); }

    /**
     * The attributes are only handed to LinearLayout here, so dots are always 12 dp white ovals.
     * PinLockView itself reads the dot size, spacing and drawables from the layout's attributes.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mDotSize = (int) (12 * getResources().getDisplayMetrics().density);
        rebuild();
    }

    public int getIndicatorType() { return mIndicatorType; }

    public void setIndicatorType(int type) { mIndicatorType = type; rebuild(); }

    void setPinLength(int pinLength) { mPinLength = pinLength; rebuild(); }

    void updateDots(int filled) {
        int before = mFilled;
        mFilled = filled;
        rebuild();
        if (mIndicatorType == 2 && filled > before && filled <= getChildCount()) {
            View dot = getChildAt(filled - 1);
            dot.setScaleX(0f); dot.setScaleY(0f);
            dot.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }

    private void rebuild() {
        removeAllViews();
        int count = mIndicatorType == 0 ? mPinLength : mFilled;
        for (int i = 0; i < count; i++) {
            GradientDrawable g = new GradientDrawable();
            g.setShape(GradientDrawable.OVAL);
            g.setStroke(Math.max(1, mDotSize / 6), Color.WHITE);
            g.setColor(i < mFilled ? Color.WHITE : Color.TRANSPARENT);
            View dot = new View(getContext());
            dot.setBackground(g);
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            lp.setMargins(mDotSize / 2, mDotSize / 2, mDotSize / 2, mDotSize / 2);
            addView(dot, lp);
        }
        setMinimumHeight(mDotSize * 2);
    }
}
