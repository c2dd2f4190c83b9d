/*
 * Draws a thermometer whose layout depends on the sign of the value. For zero and above, the bulb
 * sits at the bottom and the pipe rises; below zero, the bulb sits at the top and the pipe hangs
 * down. initSet reads one base text size and three colours from XML attributes and derives every
 * dimension from that base size. onMeasure fixes the view size and creates the paints that onDraw
 * and canvasTag share. setCurTemperature flips the mode and animates mCurValue, and each animation
 * frame posts a redraw that scales the inner bar and tick colours against mMaxValue or mMinValue.
 */
package com.melvilor.cuspanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;

public class TemperatureView extends View {
    /**
     * Field initializers run after the View super constructor returns, so getContext() is already
     * set here; all five paints use this font.
     */
    private Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");

    private Paint mPaintText, mPaintTextTag, mPaintTitle, mPaintTempOutside, mPaintTempInner;
    /**
     * All of these are overwritten in initSet: text, tag and title take the outline colour, and
     * the outline and two fill colours come from attributes.
     */
    private int mColorText = 0, //当前温度颜色
            mColorTag = 0, //字段颜色
            mColorTitle = 0, //标题颜色
            mColorTempOutside = 0,//温度计外轮廓
            mColorTempHot = 0,  //温度计内轮廓--热
            mColorTempCold = 0;  //温度计内轮廓--冷

    /**
     * The dp2px(20) default is replaced in initSet by twice mSizeBottom.
     */
    private int mSizeText = dp2px(20), //当前温度大小
            mSizeTag = 0, //字段大小
            mSizeTitle = 0; //标题大小
    /**
     * Base size in pixels from which initSet derives the radius, pipe size, view size and all text
     * sizes.
     */
    float mSizeBottom = 0; //字体大小

    private boolean mSideTagLeft = true;//标签显示在左还是右边
    float mRadius = 0; //温度球半径
    float mViewH = 0,  //custom view 高度
            mViewW = 0,  //custom view 宽度
            mPipeH = 0,  //管道高度
            mPipeW = 0;  //管道宽度

    /**
     * The hot bar is scaled against mMaxValue and the cold bar against mMinValue, so these must
     * not be zero. A mWarnValue of 0 means no warning tick.
     */
    float mMaxValue = 120,
            mMinValue = -40,
            mCurValue = 0,
            mWarnValue = 0;

    /**
     * Text shown under the thermometer; it is set to the target value at once while mCurValue
     * animates toward it.
     */
    String mCurValueStr = "0";

    private DecimalFormat df0 = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("0.0");

    private String mTitle = "温度";

    private float mMarginTitleTopParam = dp2px(30),
            mTitleStringIntervalParam = 1;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TemperatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context, attrs, defStyleAttr, defStyleRes);
    }

    public TemperatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context, attrs, defStyleAttr, 0);
    }

    public TemperatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context, attrs, 0, 0);
    }

    public TemperatureView(Context context) {
        super(context);
        initSet(context, null, 0, 0);
    }

    /**
     * Example with the default 14 dp base at density 2: mSizeBottom 28, radius 28, pipe height
     * 168, mViewH 56 + 84 + 168 = 308 and width 168.
     */
    private void initSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.temp_view, defStyleAttr, defStyleRes);
        mSizeBottom = typedArray.getDimension(R.styleable.temp_view_text_size_bottom, dp2px(14));

        mColorTempOutside = typedArray.getColor(R.styleable.temp_view_color_temp_outside, Color.WHITE);
        mColorTempHot = typedArray.getColor(R.styleable.temp_view_color_temp_hot, Color.WHITE);
        mColorTempCold = typedArray.getColor(R.styleable.temp_view_color_temp_cold, Color.WHITE);
        // The TypedArray must be recycled after the reads; the lines below use only the copied
        // values.
        typedArray.recycle();

        mSizeText = (int) (mSizeBottom * 2);
        mSizeTag = (int) (mSizeBottom * 1);
        mSizeTitle = (int) (mSizeBottom * 1);

        mColorText = mColorTempOutside;
        mColorTag = mColorTempOutside;
        mColorTitle = mColorTempOutside;

        mRadius = mSizeBottom;
        mPipeW = mSizeBottom * 0.75f;
        mPipeH = mSizeBottom * 6;
        mViewH = mSizeBottom * 2 + mRadius * 3 + mPipeH;
        mViewW = mSizeBottom * 6;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored and the size is always the derived width by mViewH plus
        // two base sizes for the title line, e.g. 168 × 364 px with the example above.
        setMeasuredDimension((int) mViewW, (int) (mViewH + mSizeBottom * 2));
        // Paints are built here, after the attributes are read and before the first onDraw; the
        // null checks keep later measure passes from replacing them.
        initPaint();
    }

    private void initPaint() {
        if (mPaintText == null) {
            mPaintText = new Paint();
            mPaintText.setAntiAlias(true);
            mPaintText.setColor(mColorText);
            mPaintText.setStyle(Paint.Style.FILL);
            mPaintText.setTypeface(typeFace);
            mPaintText.setTextAlign(Paint.Align.CENTER);
            mPaintText.setTextSize(mSizeText);
        }
        if (mPaintTextTag == null) {
            mPaintTextTag = new Paint();
            mPaintTextTag.setAntiAlias(true);
            mPaintTextTag.setColor(mColorTag);
            mPaintTextTag.setStyle(Paint.Style.FILL);
            mPaintTextTag.setTypeface(typeFace);
            mPaintTextTag.setTextAlign(Paint.Align.CENTER);
            mPaintTextTag.setTextSize(mSizeTag);
        }
        if (mPaintTitle == null) {
            mPaintTitle = new Paint();
            mPaintTitle.setAntiAlias(true);
            mPaintTitle.setColor(mColorTitle);
            mPaintTitle.setStyle(Paint.Style.FILL);
            mPaintTitle.setTypeface(typeFace);
            mPaintTitle.setTextAlign(Paint.Align.CENTER);
            mPaintTitle.setTextSize(mSizeTitle);
        }

        if (mPaintTempOutside == null) {
            mPaintTempOutside = new Paint();
            mPaintTempOutside.setAntiAlias(true);
            mPaintTempOutside.setColor(mColorTempOutside);
            mPaintTempOutside.setStyle(Paint.Style.STROKE);
            // mSizeBottom / 10 is passed through dp2px, so a 28 px base at density 2 gives 2.8 × 2
            // + 0.5, truncated to 6 px.
            mPaintTempOutside.setStrokeWidth(dp2px(mSizeBottom / 10));
            mPaintTempOutside.setTypeface(typeFace);
            mPaintTempOutside.setStrokeCap(Paint.Cap.ROUND);
            mPaintTempOutside.setStrokeJoin(Paint.Join.ROUND);
        }
        if (mPaintTempInner == null) {
            mPaintTempInner = new Paint();
            mPaintTempInner.setAntiAlias(true);
            mPaintTempInner.setColor(mColorTempHot);
            mPaintTempInner.setStyle(Paint.Style.FILL);
            mPaintTempInner.setTypeface(typeFace);
            mPaintTempInner.setStrokeCap(Paint.Cap.ROUND);
            mPaintTempInner.setStrokeJoin(Paint.Join.ROUND);
            mPaintTempInner.setStrokeWidth(dp2px(mSizeBottom / 8));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = mViewW / 2;
        float centerY;
        RectF rectF;
        // In hot mode the bulb centre sits 2 × mSizeBottom plus one radius above mViewH, leaving
        // room for the value text (308 − 28 − 56 = 224 in the example). The arc from −60° sweeping
        // 300° leaves a 60° gap at the top where the pipe joins.
        if (isHot) {
            centerY = mViewH - mRadius - mSizeBottom * 2;

            rectF = new RectF(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);

            //画大圆圈
            canvas.drawArc(rectF, -60, 300, false, mPaintTempOutside);

        } else {

            // Cold mode puts the bulb at the top; the arc from 60° sweeping −300° leaves the gap
            // at the bottom, facing the downward pipe.
            centerY = mRadius + mSizeBottom / 2;
            rectF = new RectF(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
            canvas.drawArc(rectF, 60, -300, false, mPaintTempOutside);
        }

        //画管
        float xOffset = (float) (mRadius * Math.cos(Math.PI / 6d));
        // The gap ends lie 30° either side of vertical. So xOffset = R·cos30° is their vertical
        // distance from the centre and yOffset = R/2 their horizontal one; for R = 28 these are
        // about 24.2 and 14, which makes the pipe as wide as the radius.
        float yOffset = (float) (mRadius * Math.sin(Math.PI / 6d));

        float leftX = centerX - yOffset;
        float rightX = centerX + yOffset;
        float toheadY;
        float topY;
        if (isHot) {
            toheadY = centerY - xOffset;
            topY = centerY - xOffset - mPipeH;
        } else {
            toheadY = centerY + xOffset;
            topY = centerY + xOffset + mPipeH;
        }

        // Only the two side walls go into this path; canvasTag adds its ticks to the same path
        // before it is stroked, so walls and ticks share the outline paint.
        Path path = new Path();
        path.moveTo(leftX, toheadY);
        path.lineTo(leftX, topY);
        path.moveTo(rightX, topY);
        path.lineTo(rightX, toheadY);
        canvasTag(canvas, path, centerX, topY, yOffset);
        path.close();
        canvas.drawPath(path, mPaintTempOutside);

        //画管上的球
        float topCircleCenterX = mViewW / 2;
        float topCircleCenterY;
        if (isHot) {
            topCircleCenterY = centerY - xOffset - mPipeH;
        } else {
            topCircleCenterY = centerY + xOffset + mPipeH;
        }
        // A half circle of radius yOffset closes the pipe end: hot mode draws the upper half
        // (sweep −180°), cold mode the lower half.
        RectF topCircleRectF = new RectF(topCircleCenterX - yOffset, topCircleCenterY - yOffset,
                topCircleCenterX + yOffset, topCircleCenterY + yOffset);
        if (isHot) {
            canvas.drawArc(topCircleRectF, 0, -180, false, mPaintTempOutside);
        } else {
            canvas.drawArc(topCircleRectF, 0, 180, false, mPaintTempOutside);
        }

        //画里面
        float temInnerRadius = mRadius - mSizeBottom * 4 / 10;
        // Reset to FILL on every frame because the bar below switches this shared paint to STROKE.
        mPaintTempInner.setStyle(Paint.Style.FILL);
        if (isHot) {
            mPaintTempInner.setColor(mColorTempHot);

            mPaintTempInner.setShadowLayer(10, 0, 0, mColorTempHot);
        } else {
            mPaintTempInner.setColor(mColorTempCold);
            mPaintTempInner.setShadowLayer(10, 0, 0, mColorTempCold);
        }
        canvas.drawCircle(centerX, centerY, temInnerRadius, mPaintTempInner);
        //画里面的棒
        Path pathInner = new Path();
        if (isHot) {
            // The bar starts inside the filled bulb, temInnerRadius past the pipe mouth, so it
            // joins the bulb without a gap.
            pathInner.moveTo(centerX, toheadY + temInnerRadius);
        } else {
            pathInner.moveTo(centerX, toheadY - temInnerRadius);
        }
        float realDegree = mCurValue;
        if (isHot) {
            // Values above mMaxValue are clamped so the bar stops at the pipe end. With max 120
            // and value 30, scale is 0.75 and the bar ends three quarters of the pipe below topY,
            // filling the lower quarter.
            realDegree = mCurValue > mMaxValue ? mMaxValue : mCurValue;

            float scale = (mMaxValue - realDegree) / mMaxValue;
            pathInner.lineTo(centerX, topY + mPipeH * scale);
            mPaintTempInner.setStyle(Paint.Style.STROKE);

            canvas.drawPath(pathInner, mPaintTempInner);
        } else {
            realDegree = mCurValue < mMinValue ? mMinValue : mCurValue;
            // mMinValue is negative, so both terms share its sign; with min -40 and a value of
            // -10, scale is 0.75 and the bar reaches a quarter of the pipe below the bulb.
            float scale = (mMinValue - realDegree) / mMinValue;
            pathInner.lineTo(centerX, topY - mPipeH * scale);

            mPaintTempInner.setStyle(Paint.Style.STROKE);

            canvas.drawPath(pathInner, mPaintTempInner);
        }


        // Set on every frame, so the value text returns to its normal colour once mCurValue drops
        // below mMaxValue.
        if (mCurValue >= mMaxValue) {  //如果报警温度字段显示
            mPaintText.setColor(mColorTempHot);
        } else {
            mPaintText.setColor(mColorText);
        }
        //画数值
        canvas.drawText(mCurValueStr + "°C", centerX, mViewH, mPaintText);


        canvas.drawText(mTitle, centerX, mViewH + mSizeBottom, mPaintTitle);
    }

    /**
     * Adds tick marks to the pipe path and draws their labels on the side chosen by mSideTagLeft,
     * with direction −1 for left and +1 for right. Ticks are 10 px long, and labels are centred
     * 1.2 tag sizes out with baselines dropped a third of the tag size. A label turns the hot or
     * cold colour once mCurValue reaches its value, and the paint is set back to the outline
     * colour before returning.
     */
    public void canvasTag(Canvas canvas, Path path, float centerX, float topY, float yOffset) {
        if (isHot) { //热温度
            float direction = mSideTagLeft ? -1 : 1;
            float startX = centerX + yOffset * direction;
            path.moveTo(startX, topY);
            path.lineTo(startX + direction * 10, topY);
            if (mCurValue >= mMaxValue) {
                mPaintTextTag.setColor(mColorTempHot);
            }
            canvas.drawText(df0.format(mMaxValue), startX + direction * mSizeTag * 1.2f, topY + mSizeTag / 3, mPaintTextTag);

            if (mWarnValue > 0 && mMaxValue > 0 && mWarnValue < mMaxValue) {//设置了预警
                // Placed with the same scale as the bar: warn 90 with max 120 puts the tick a
                // quarter of the pipe below the top.
                float warnY = topY + mPipeH * (mMaxValue - mWarnValue) / mMaxValue;
                path.moveTo(startX, warnY);
                path.lineTo(startX + direction * 10, warnY);
                if (mCurValue >= mWarnValue) { //预警了
                    mPaintTextTag.setColor(mColorTempHot);
                }

                canvas.drawText(df0.format(mWarnValue), startX + direction * mSizeTag * 1.2f, warnY + mSizeTag / 3, mPaintTextTag);
                mPaintTextTag.setColor(mColorTempOutside);//还原
            } else { //----  中间的线
                // Without a valid warning value, a midpoint tick labelled mMaxValue / 2 is drawn
                // halfway down the pipe instead.
                path.moveTo(startX, topY + mPipeH / 2);
                path.lineTo(startX + direction * 10, topY + mPipeH / 2);
                if (mCurValue >= mMaxValue / 2) {
                    mPaintTextTag.setColor(mColorTempHot);
                }
                canvas.drawText(df0.format(mMaxValue / 2), startX + direction * mSizeTag * 1.2f, topY + mPipeH / 2 + mSizeTag / 3, mPaintTextTag);
                mPaintTextTag.setColor(mColorTempOutside);
            }
        } else {
            float direction = mSideTagLeft ? -1 : 1;
            float startX = centerX + yOffset * direction;
            path.moveTo(startX, topY);
            path.lineTo(startX + 10 * direction, topY);
            // In cold mode the mMinValue label sits at the far end below, and it is tinted when
            // the value is at or below it.
            if (mCurValue <= mMinValue) {
                mPaintTextTag.setColor(mColorTempCold);
            }
            canvas.drawText(df0.format(mMinValue), startX + mSizeTag * 1.2f * direction, topY + mSizeTag / 3, mPaintTextTag);

            //--- 中间的线
            path.moveTo(startX, topY - mPipeH / 2);
            path.lineTo(startX + 10 * direction, topY - mPipeH / 2);
            if (mCurValue <= mMinValue / 2) {
                mPaintTextTag.setColor(mColorTempCold);
            }
            canvas.drawText(df0.format(mMinValue / 2), startX + mSizeTag * 1.2f * direction, topY - mPipeH / 2 + mSizeTag / 3, mPaintTextTag);
            mPaintTextTag.setColor(mColorTempOutside);
        }
    }

    /**
     * Chosen from the sign of the target in setCurTemperature; zero counts as hot.
     */
    private boolean isHot = true;

    /**
     * The new title is drawn on the next redraw; nothing here requests one.
     */
    public void setTitleMsg(String title, float marginTop, float interval) {
        mTitle = title;
        mMarginTitleTopParam = marginTop;
        mTitleStringIntervalParam = interval;
    }

    public void setTagSideLeft(boolean isLeft) {
        mSideTagLeft = isLeft;
    }

    //设置当前值-动画切换
    private ValueAnimator animator;

    /**
     * Cancelling the running animator first stops two animators from writing mCurValue at once.
     * When the sign changes, the start point is reset to 0 so the bar grows from the bulb in the
     * new orientation: going from 50 to −20 animates 0 to −200 tenths over one second.
     */
    public void setCurTemperature(float value) {
        if (animator != null) {
            animator.cancel();
        }
        isHot = value >= 0;
        mCurValueStr = df0.format(value);
        if (mCurValue > 0 && !isHot) {
            mCurValue = 0;
        } else if (mCurValue < 0 && isHot) {
            mCurValue = 0;
        }


        animator = ValueAnimator.ofInt((int) (mCurValue * 10), (int) (value * 10));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                // Integer division, so mCurValue moves in whole degrees; the redraw is posted for
                // the next animation frame.
                mCurValue = animatedValue / 10;
                ViewCompat.postInvalidateOnAnimation(TemperatureView.this);
            }
        });
        animator.start();
    }

    /**
     * Uses the system display density and adds 0.5 before truncating to round: 14 dp at density
     * 2.625 gives 36.75 + 0.5, so 37 px.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
