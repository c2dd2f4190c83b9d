/*
 * Draws a gauge with a semicircular dial, a needle and a large value readout, plus two vertical
 * fill bars on the left and right with their own numbers. The initPanel methods set each scale,
 * and the setValue methods animate toward new readings. Each animation frame updates shared fields
 * and posts a redraw. onMeasure derives every size from the view width and rebuilds the paints.
 * onDraw then paints the bars, the dial, the ticks, the needle and the text from those fields, in
 * that order.
 */
package com.melvilor.cuspanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 自定义仪表盘
 */

public class PanelProgressView extends View {

    public String TAG = "#自定义#";
    private Paint mPaintProgress;
    private Paint mPaintCenter;
    private Paint mPaintSpace;
    private Paint mPaintSpace2;
    private Paint mPaintProgressSpace;
    private Paint mPaintProgressBg;
    private Paint mPaintLR;
    private Paint mPaintLineLR;
    private Paint mPaintLine;

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mCenterX = 0;
    private int mCenterY = 0;
    private int mRadius = 0;
    private float mRadiusParam = 0;

    private int mColorCenter = 0;
    private int mColorSide = 0;

    private int mColorArcSide = 0;
    private int mColorArcSideWarn = 0;
    private int mColorProgressSpace = 0;

    private int mColorProgressMax = 0;
    private int mColorProgressMaxLow = 0;
    private int mColorProgressMix = 0;
    private int mColorProgressMixLow = 0;
    private float mArcSideWidth = 0;
    private ArrayList<Float> mSpaceList = new ArrayList<>();
    /**
     * Angles are in degrees, with x = centre - r*cos(a) and y = base - r*sin(a). At -30 the point
     * lies below and left of centre, at 90 it is straight up, and the sweep of 240 degrees ends
     * below and to the right, so values rise clockwise.
     */
    private static final int sStartAngle = -30;
    private static final int sEndAngle = 210;
    /**
     * The needle angle actually drawn, in whole degrees. Each new animation starts from here, so a
     * reading interrupted mid-swing continues from where the needle is.
     */
    private int mCurAngle = sStartAngle;
    // 中间显示大数值+单位+描述
    private int mSpaceNum = 10;
    private float mSpaceValue = 100;
    private float mValue = 0;
    private float mValueWarn = 0;
    private String mValueStr = "0";
    private String mStrUnit = "";
    private String mStrDescribe = "";
    // 下面两个辅助
    private int mSpaceNumL = 10;
    private int mSpaceNumR = 10;
    private float mSpaceValueL = 100;
    private float mSpaceValueR = 100;
    private float mValueL = 0;
    private float mValueR = 0;
    private String mValueStrL = "0";
    private String mValueStrR = "0";
    private String mStrUnitL = "";
    private String mStrUnitR = "";
    private String mStrDescribeL = "";
    private String mStrDescribeR = "";

    /**
     * Degrees between major ticks; 240 / mSpaceNum, so 10 steps give 24 degrees each.
     */
    private float mSpaceAngle = 0;
    private Typeface typeFace;
    private ValueAnimator animator;
    private ValueAnimator animatorL;
    private ValueAnimator animatorR;

    private float mSizeSpace;
    private float mSizeValue;
    private float mSizeUnit;
    private float mSizeValueLR;

    /**
     * Only df0 is used for text, so every reading and label is rounded to a whole number.
     */
    private DecimalFormat df1 = new DecimalFormat("0.0");
    private DecimalFormat df0 = new DecimalFormat("0");

    public PanelProgressView(Context context) {
        super(context);
        initSet(context, null, 0, 0);
    }

    public PanelProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context, attrs, 0, 0);
    }

    public PanelProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context, attrs, defStyleAttr, 0);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The font asset is loaded before any paint is built, since initPaint hands this typeface
        // to the tick-label and text paints.
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.panel_view, defStyleAttr, defStyleRes);
        mColorCenter = array.getColor(R.styleable.panel_view_color_center, Color.WHITE);
        mColorSide = array.getColor(R.styleable.panel_view_color_side, Color.WHITE);
        mColorArcSide = array.getColor(R.styleable.panel_view_color_arc_side, Color.WHITE);
        mColorArcSideWarn = array.getColor(R.styleable.panel_view_color_arc_side_warn, Color.WHITE);
        mColorProgressMax = array.getColor(R.styleable.panel_view_color_progress_max, Color.WHITE);
        mColorProgressMaxLow = array.getColor(R.styleable.panel_view_color_progress_maxl, Color.WHITE);
        mColorProgressMix = array.getColor(R.styleable.panel_view_color_progress_mix, Color.WHITE);
        mColorProgressMixLow = array.getColor(R.styleable.panel_view_color_progress_mixl, Color.WHITE);
        mColorProgressSpace = array.getColor(R.styleable.panel_view_color_progress_space, Color.WHITE);
        mArcSideWidth = array.getDimension(R.styleable.panel_view_width_arc_side, dp2px(5));
        mSizeValue = array.getDimension(R.styleable.panel_view_text_size_value, dp2px(40));
        mSizeSpace = array.getDimension(R.styleable.panel_view_text_size_space, dp2px(12));
        mSizeUnit = array.getDimension(R.styleable.panel_view_text_size_unit, dp2px(12));
        // Unlike the other text sizes, the side-value size has no attribute and is always 32dp.
        mSizeValueLR = dp2px(32);
        mRadiusParam = array.getFloat(R.styleable.panel_view_radius_param, 1);

        // Sets a default scale of 10 steps of 10 (0 to 100) with the warning from 80. The side
        // bars keep their field defaults until initPanelL or initPanelR is called.
        initPanel(10, 10, 80, "", "");
        // Every attribute is read above before the TypedArray is returned to the pool.
        array.recycle();
    }

    /**
     * Builds mSpaceNum + 1 tick labels from 0 up in steps of spaceValue; for example, 5 steps of
     * 20 give 0, 20, 40, 60, 80, 100. Nothing is redrawn here, so the new scale appears at the
     * next draw, and a needle already placed keeps its old angle until setValue runs again.
     */
    public void initPanel(int spaceNum, float spaceValue, float valueWarn, String strUnit, String strDescribe) {
        mSpaceList.clear();
        this.mStrUnit = strUnit;
        this.mStrDescribe = strDescribe;
        this.mSpaceNum = spaceNum;
        this.mSpaceValue = spaceValue;
        this.mValueWarn = valueWarn;
        for (int i = 0; i < this.mSpaceNum + 1; i++) {
            this.mSpaceList.add(0.0f + i * this.mSpaceValue);
        }
        mSpaceAngle = 240f / this.mSpaceNum;
    }

    /**
     * The left bar's full scale is spaceNumL * spaceValueL. Its divider count and fill fraction
     * both come from these two numbers in drawProgress.
     */
    public void initPanelL(int spaceNumL, float spaceValueL, String strUnitL, String strDescribeL) {
        this.mStrUnitL = strUnitL;
        this.mStrDescribeL = strDescribeL;
        this.mSpaceNumL = spaceNumL;
        this.mSpaceValueL = spaceValueL;
    }

    public void initPanelR(int spaceNumR, float spaceValueR, String strUnitR, String strDescribeR) {
        this.mStrUnitR = strUnitR;
        this.mStrDescribeR = strDescribeR;
        this.mSpaceNumR = spaceNumR;
        this.mSpaceValueR = spaceValueR;
    }

    /**
     * The text updates at once to the target, while the needle animates toward it over one second.
     * The full scale is mSpaceNum * mSpaceValue. For example, with 10 steps of 10 and a value of
     * 55, 240 * 55 / 100 = 132, so angle = 102 degrees. Values beyond the scale are not clamped and
     * move the needle past the end ticks.
     */
    public void setValue(float value) {
        mValueStr = df0.format(value);
        int angle = (int) (240 * value / (mSpaceNum * mSpaceValue)) + sStartAngle;
        if (animator != null) {
            animator.cancel();
        }
        //角度范围
        animator = ValueAnimator.ofInt(mCurAngle, angle);
        //先加速后减速
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        //设置周期
        animator.setDuration(1000);
        //添加监听去更新进度
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The integer angle is converted back into mValue, so mValue moves in one-degree
                // steps. With a 10 by 10 scale and angle 102, 100 * 132 / 240 gives 55. mValue
                // chooses the warning colour, not the text shown.
                mCurAngle = (int) animation.getAnimatedValue();
                mValue = mSpaceNum * mSpaceValue * (mCurAngle - sStartAngle) / 240;
                ViewCompat.postInvalidateOnAnimation(PanelProgressView.this);
            }
        });
        animator.start();
    }


    public void setValueL(float value) {
        if (animatorL != null) {
            animatorL.cancel();
        }
        // The bar animates the raw value from the value it currently shows. Its label text below
        // jumps straight to the target.
        animatorL = ValueAnimator.ofFloat(mValueL, value);
        animatorL.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorL.setDuration(1000);
        mValueStrL = df0.format(value);
        animatorL.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValueL = (float) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(PanelProgressView.this);
            }
        });
        animatorL.start();
    }

    /**
     * Same as setValueL, for the right bar.
     */
    public void setValueR(float value) {
        if (animatorR != null) {
            animatorR.cancel();
        }
        animatorR = ValueAnimator.ofFloat(mValueR, value);
        animatorR.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorR.setDuration(1000);
        mValueStrR = df0.format(value);
        animatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValueR = (float) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(PanelProgressView.this);
            }
        });
        animatorR.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width comes from the measure spec; the height is always derived from it.
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mCenterX = mViewWidth / 2;
        // For a width of 1000 this gives centre x 500, radius 325, centre y 325 and a measured
        // height of 500 * 1.2 = 600.
        mRadius = (int) (mCenterX * 0.65);
        mViewHeight = mViewWidth / 2;
        mCenterY = mRadius;
        setMeasuredDimension(mViewWidth, (int) (mViewHeight * 1.2f));
        // Paints are rebuilt on each measure because the radial gradient's centre and radius
        // depend on the sizes just computed.
        initPaint();
    }

    private void initPaint() {
        //控件外圆
        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);
        mPaintCenter.setStyle(Paint.Style.FILL);
        // mRadiusParam scales only the gradient's reach, not the circle drawn with it. A value
        // above 1 keeps more of the centre colour at the rim.
        RadialGradient mShader = new RadialGradient(mCenterX, mCenterY, mRadius * mRadiusParam, mColorCenter, mColorSide, Shader.TileMode.CLAMP);// 创建渲染
        mPaintCenter.setShader(mShader);    //赋值

        //控件进度默认
        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.FILL);

        mPaintProgressBg = new Paint();
        mPaintProgressBg.setAntiAlias(true);
        mPaintProgressBg.setStyle(Paint.Style.FILL);
        mPaintProgressBg.setColor(mColorProgressSpace);

        // 辅助指示器本体
        mPaintLR = new Paint();
        mPaintLR.setColor(Color.WHITE);//指针颜色
        mPaintLR.setStyle(Paint.Style.FILL_AND_STROKE);

        //控件锯齿外圆线条
        mPaintSpace = new Paint();
        mPaintSpace.setAntiAlias(true);
        mPaintSpace.setStrokeWidth(7f);
        mPaintSpace.setColor(mColorArcSide);
        mPaintSpace.setStrokeCap(Paint.Cap.ROUND);
        mPaintSpace.setStyle(Paint.Style.FILL);
        mPaintSpace.setTypeface(typeFace);
        mPaintSpace.setTextAlign(Paint.Align.CENTER);
        mPaintSpace.setTextSize(mSizeSpace);

        //锯齿锯齿
        mPaintSpace2 = new Paint();
        mPaintSpace2.setAntiAlias(true);
        mPaintSpace2.setStrokeWidth(4f);
        mPaintSpace2.setColor(mColorArcSide);
        mPaintSpace2.setStrokeCap(Paint.Cap.ROUND);

        //进度分割线
        mPaintProgressSpace = new Paint();
        mPaintProgressSpace.setAntiAlias(true);
        mPaintProgressSpace.setStrokeWidth(4f);
        mPaintProgressSpace.setColor(mColorProgressSpace);
        mPaintProgressSpace.setStrokeCap(Paint.Cap.ROUND);

        //指针线
        mPaintLine = new Paint();
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(5f);
        mPaintLine.setColor(mColorArcSide);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
        mPaintLine.setTypeface(typeFace);
        mPaintLine.setTextAlign(Paint.Align.CENTER);
        mPaintLine.setTextSize(mSizeSpace);
        //辅助指针线
        mPaintLineLR = new Paint();
        mPaintLineLR.setStyle(Paint.Style.FILL);
        mPaintLineLR.setAntiAlias(true);
        mPaintLineLR.setStrokeWidth(5f);
        mPaintLineLR.setColor(mColorArcSide);
        mPaintLineLR.setStrokeCap(Paint.Cap.ROUND);
        mPaintLineLR.setTypeface(typeFace);
        mPaintLineLR.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawProgress(canvas);
        // Later drawing covers earlier drawing, so the bars and their background circle go first,
        // then the dial circle, ticks, needle and text on top.
        float widthLine = mArcSideWidth / 2;
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaintCenter);
        //锯齿半径
        int spaceR = (int) (mRadius - widthLine);
        drawSpaceCenter(canvas, spaceR);
        //指针
        drawLineCenter(canvas, spaceR);
        //文字
        drawTextCenter(canvas);

    }

    public void drawProgress(Canvas canvas) {
        //左右各留5%
        int left = (int) (mCenterX * 0.05f);
        int y = (int) (mCenterY * 0.1);
        int height = (int) (mCenterY * 1.4f);
        LinearGradient mShader = new LinearGradient(mCenterX, 0, mCenterX, mCenterY * 1.5f, mColorProgressMaxLow, mColorProgressMixLow, Shader.TileMode.CLAMP);// 创建渲染
        mPaintProgress.setShader(mShader);    //赋值

        // The low-colour gradient first fills both bars whole as the empty track.
        canvas.drawRect(new Rect(left, y, mCenterX, y + height), mPaintProgress);
        canvas.drawRect(new Rect(mCenterX, y, mViewWidth - left, y + height), mPaintProgress);
        //进度
        float l = mValueL / (mSpaceNumL * mSpaceValueL);
        float r = mValueR / (mSpaceNumR * mSpaceValueR);
        LinearGradient mShaderB = new LinearGradient(mCenterX, 0, mCenterX, mCenterY * 1.5f, mColorProgressMax, mColorProgressMix, Shader.TileMode.CLAMP);// 创建渲染
        mPaintProgress.setShader(mShaderB);    //赋值

        canvas.drawRect(new Rect(left, (int) (y + height * (1 - l)), mCenterX, y + height), mPaintProgress);
        canvas.drawRect(new Rect(mCenterX, (int) (y + height * (1 - r)), mViewWidth - left, y + height), mPaintProgress);

        //分割线
        int a = (int) (mCenterY * 1.4f / mSpaceNumL);
        int b = (int) (mCenterY * 1.4f / mSpaceNumR);
        for (int i = 1; i < mSpaceNumL; i++) {
            canvas.drawLine(0, y + a * i, mCenterX, y + a * i, mPaintProgressSpace);
        }
        for (int i = 1; i < mSpaceNumR; i++) {
            canvas.drawLine(mCenterX, y + b * i, mViewWidth, y + b * i, mPaintProgressSpace);
        }
        //表盘背景圆
        canvas.drawCircle(mCenterX, mCenterY, mRadius * 1.2f, mPaintProgressBg);
        //左右文字
        mPaintLineLR.setTextSize(mSizeValueLR);
        // The side texts are centred at 20% of the half-width in from each edge. The value
        // baseline sits one text size below 1.45 * centre y, and the label half a size lower.
        canvas.drawText(mValueStrL, mCenterX * 0.2f, mCenterY * 1.45f + mSizeValueLR, mPaintLineLR);
        mPaintLineLR.setTextSize(mSizeUnit);
        canvas.drawText(mStrDescribeL + mStrUnitL, mCenterX * 0.2f, mCenterY * 1.45f + mSizeValueLR * 1.5f, mPaintLineLR);

        mPaintLineLR.setTextSize(mSizeValueLR);
        canvas.drawText(mValueStrR, mViewWidth - mCenterX * 0.2f, mCenterY * 1.45f + mSizeValueLR, mPaintLineLR);
        mPaintLineLR.setTextSize(mSizeUnit);
        canvas.drawText(mStrDescribeR + mStrUnitR, mViewWidth - mCenterX * 0.2f, mCenterY * 1.45f + mSizeValueLR * 1.5f, mPaintLineLR);
    }


    private void drawSpaceCenter(Canvas canvas, int spaceR) {
        // =====================锯齿显示======================================

        // 刻度线长度
        int differentHeight = 20;

        for (int i = 0; i < mSpaceNum + 1; i++) {
            // A tick takes the warning colour once its own value reaches mValueWarn. With warn 80
            // on 0 to 100, ticks 0 to 70 use the normal colour and 80 to 100 use the warning
            // colour.
            int currColor = mSpaceValue * i < mValueWarn ? mColorArcSide : mColorArcSideWarn;
            mPaintSpace.setColor(currColor);
            mPaintSpace2.setColor(currColor);

            // Major ticks are 20px long, measured inward from spaceR, and their labels sit 50px in
            // from the rim.
            int yParam = differentHeight;
            int textDistance = spaceR - 50;

            float startA = sStartAngle + i * mSpaceAngle;


            float xEnd = (float) (mCenterX - (spaceR * Math.cos(startA * Math.PI / 180)));
            // Tick y positions are measured from spaceR, not from mCenterY. The needle uses the
            // same base, so ticks and needle stay aligned.
            float yEnd = (float) (spaceR - (spaceR * Math.sin(startA * Math.PI / 180)));
            float xStart = (float) (mCenterX - ((spaceR - yParam) * Math.cos(startA * Math.PI / 180)));
            float yStart = (float) (spaceR - ((spaceR - yParam) * Math.sin(startA * Math.PI / 180)));

            float xVal = (float) (mCenterX - (textDistance * Math.cos(startA * Math.PI / 180)));
            float yVal = (float) (spaceR - (textDistance * Math.sin(startA * Math.PI / 180)));

            mPaintSpace.setTextSize(mSizeSpace);
            canvas.drawLine(xEnd, yEnd, xStart, yStart, mPaintSpace);
            canvas.drawText(df0.format(mSpaceList.get(i)), xVal, yVal, mPaintSpace);

            // A shorter 15px minor tick sits halfway to the next major tick. It is left out after
            // the last major tick so nothing is drawn past the 210 degree end.
            if (i != mSpaceNum) {
                int spaceR2 = spaceR - 15;
                float angle2 = (startA + mSpaceAngle / 2);
                float xEnd2 = (float) (mCenterX - (spaceR * Math.cos(angle2 * Math.PI / 180)));
                float yEnd2 = (float) (spaceR - (spaceR * Math.sin(angle2 * Math.PI / 180)));
                float xStart2 = (float) (mCenterX - (spaceR2 * Math.cos(angle2 * Math.PI / 180)));
                float yStart2 = (float) (spaceR - (spaceR2 * Math.sin(angle2 * Math.PI / 180)));
                canvas.drawLine(xEnd2, yEnd2, xStart2, yStart2, mPaintSpace2);
            }
        }
    }

    private void drawLineCenter(Canvas canvas, int spaceR) {
        // =====================指针======================================
        int currColor = (mValue >= mValueWarn && mValueWarn != 0) ? mColorArcSideWarn : mColorArcSide;
        mPaintLine.setColor(currColor);
        // 刚好是中心
        int pointX = mCenterX;
        int pointY = mCenterY;

        float linesize = 8f;
        int spaceParam = 90;
        int lineWidth = 5;

        //终点,也就是指针顶点,指针顶点在表盘的内部
        float xEnd = (float) (pointX - ((spaceR - spaceParam) * Math.cos(mCurAngle * Math.PI / 180)));
        float yEnd = (float) (spaceR - ((spaceR - spaceParam) * Math.sin(mCurAngle * Math.PI / 180)));

        // The two base points lie 5px either side of the hub, at right angles to the needle, so
        // the path is a thin triangle that turns with the angle.
        float xStart = (float) (mCenterX - (lineWidth * Math.cos((mCurAngle - 90) * Math.PI / 180)));
        float yStart = (float) (spaceR - (lineWidth * Math.sin((mCurAngle - 90) * Math.PI / 180)));

        //起点,也就是指针底部的一条边上一点
        float xStart2 = (float) (mCenterX - (lineWidth * Math.cos((mCurAngle + 90) * Math.PI / 180)));
        float yStart2 = (float) (spaceR - (lineWidth * Math.sin((mCurAngle + 90) * Math.PI / 180)));


        Path mPath = new Path();
        mPath.moveTo(xEnd, yEnd);
        mPath.lineTo(xStart, yStart);
        mPath.lineTo(xStart2, yStart2);
        mPath.lineTo(xEnd, yEnd);
        mPath.close();
        canvas.drawPath(mPath, mPaintLine);
        //中心
        canvas.drawCircle(pointX, pointY - linesize, linesize, mPaintLine);


    }

    private void drawTextCenter(Canvas canvas) {
        //大文字
        int currColor = (mValue >= mValueWarn && mValueWarn != 0) ? mColorArcSideWarn : mColorArcSide;
        mPaintLine.setColor(currColor);
        // The big value is drawn 20px larger than the configured size. The text size is set again
        // on every draw because the tick labels share this paint and reset it to mSizeSpace.
        mPaintLine.setTextSize(mSizeValue + 20f);
        // The value is centred below the dial at 1.5 radii, with its label half of mSizeValue
        // lower.
        canvas.drawText(mValueStr, mCenterX, mRadius * 1.5f, mPaintLine);
        mPaintLine.setTextSize(mSizeUnit);
        canvas.drawText(mStrDescribe + mStrUnit, mCenterX, mRadius * 1.5f + mSizeValue / 2.0f, mPaintLine);
    }


    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 5dp
        // at density 2.75 gives 13.75 + 0.5, which truncates to 14.
        return (int) (dpValue * scale + 0.5f);
    }
}
