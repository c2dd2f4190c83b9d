// Stands in for BubbleSeekBar (com.xw.repo.BubbleSeekBar): a slider over 0..5000 whose value shows in a bubble
// above the thumb; it reports changes while dragging, on release and when the value is settled.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private final float mMin = 0f, mMax = 5000f;
    private float mProgress;
    private boolean mDragging;
    private OnProgressChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float dp;

    public BubbleSeekBar(Context context) { this(context, null); }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * dp);
    }

    public int getProgress() { return Math.round(mProgress); }

    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), mProgress, false);
            mListener.getProgressOnFinally(this, getProgress(), mProgress, false);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) { mListener = listener; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float left() { return getPaddingLeft() + 24 * dp; }

    private float right() { return getWidth() - getPaddingRight() - 24 * dp; }

    private float thumbX() { return left() + (right() - left()) * (mProgress - mMin) / (mMax - mMin); }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 14 * dp, x = thumbX();
        mPaint.setStrokeWidth(3 * dp);
        mPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(left(), y, right(), y, mPaint);
        mPaint.setColor(0xFF1E88E5);
        canvas.drawLine(left(), y, x, y, mPaint);
        canvas.drawCircle(x, y, (mDragging ? 10 : 8) * dp, mPaint);
        String text = String.valueOf(getProgress());
        float w = Math.max(mPaint.measureText(text) + 12 * dp, 28 * dp), top = getPaddingTop() + 2 * dp;
        mRect.set(x - w / 2, top, x + w / 2, top + 20 * dp);
        canvas.drawRoundRect(mRect, 10 * dp, 10 * dp, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(text, x, mRect.centerY() + 4 * dp, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || right() <= left()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                mDragging = true;
                float f = (event.getX() - left()) / (right() - left());
                mProgress = mMin + (mMax - mMin) * Math.max(0f, Math.min(1f, f));
                invalidate();
                if (mListener != null) mListener.onProgressChanged(this, getProgress(), mProgress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                if (mListener != null) {
                    mListener.getProgressOnActionUp(this, getProgress(), mProgress);
                    mListener.getProgressOnFinally(this, getProgress(), mProgress, true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) { }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) { }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) { }
    }
}
