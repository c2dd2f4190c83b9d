// Stands in for the codbking calendar (com.codbking.calendar.CalendarLayout): holds the CalendarDateView (first
// child) above a content ViewGroup (second child). Folded, only the marked day's week shows and the content
// moves up; open() unfolds the whole month. A vertical drag on the calendar folds (up) or opens (down) it.
package com.codbking.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CalendarLayout extends FrameLayout {
    private final int mSlop;
    private float mOpen;
    private ValueAnimator mAnim;
    private float mDownX, mDownY;
    private boolean mDone;

    public CalendarLayout(Context context) { this(context, null); }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void open() { animateTo(1f); }

    private void animateTo(float target) {
        if (mAnim != null) mAnim.cancel();
        mAnim = ValueAnimator.ofFloat(mOpen, target).setDuration(250);
        mAnim.addUpdateListener(a -> { mOpen = (float) a.getAnimatedValue(); requestLayout(); });
        mAnim.start();
    }

    private int calendarHeight() { return getChildAt(0).getMeasuredHeight(); }

    private int contentTop() {
        int ch = calendarHeight(), row = ch / 6;
        return getPaddingTop() + row + Math.round((ch - row) * mOpen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) return;
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = Math.max(0, getMeasuredHeight() - getPaddingBottom() - contentTop());
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) { super.onLayout(changed, l, t, r, b); return; }
        View cal = getChildAt(0), content = getChildAt(1);
        int row = cal instanceof CalendarDateView ? ((CalendarDateView) cal).selectedRow() : 0;
        int left = getPaddingLeft(), top = getPaddingTop() - Math.round(row * (calendarHeight() / 6) * (1 - mOpen));
        cal.layout(left, top, left + cal.getMeasuredWidth(), top + cal.getMeasuredHeight());
        top = contentTop();
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (getChildCount() < 2 || child != getChildAt(0)) return super.drawChild(canvas, child, drawingTime);
        int save = canvas.save();
        canvas.clipRect(0, getPaddingTop(), getWidth(), getChildAt(1).getTop());
        boolean r = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return r;
    }

    /** True once a vertical drag that began on the calendar has folded or opened it. */
    private boolean drag(MotionEvent e) {
        if (getChildCount() < 2) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mDone = mDownY >= getChildAt(1).getTop();
            return false;
        }
        if (mDone || e.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
        float dy = e.getY() - mDownY;
        if (Math.abs(dy) <= mSlop || Math.abs(dy) <= Math.abs(e.getX() - mDownX)) return false;
        mDone = true;
        animateTo(dy > 0 ? 1f : 0f);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) { return drag(e); }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return getChildCount() >= 2 && mDownY < getChildAt(1).getTop();
    }
}
