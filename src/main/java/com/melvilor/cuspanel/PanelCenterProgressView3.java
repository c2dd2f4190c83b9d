/*
 * Draws a three-part dashboard: a centre dial with a needle over a 240° scale, flanked by a left
 * and a right vertical bar gauge. onMeasure derives everything from the width: radius R is a
 * quarter of it, the height is 2R, and the dial is centred at (2R, R). initPanel, initPanelL and
 * initPanelR set the scales, while setValue, setValueL and setValueR start one-second animations
 * whose update callbacks write the shown values and request a redraw. onDraw paints the gradient
 * disc, ticks, needle and centre text, then drawProgress builds the side bars from bitmaps in an
 * offscreen layer, cuts the dial's surround out of them and labels them. Paints and cached bitmaps
 * are shared across draws and rebuilt on every measure.
 */
package com.melvilor.cuspanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 自定义仪表盘
 */
public class PanelCenterProgressView3 extends View {
    public String TAG = "#自定义#";
    /**
     * Set in onMeasure; the height is always half the width, whatever the height spec asks.
     */
    private int mViewWidth = 0;  // 控件宽度
    private int mViewHeight = 0; // 控件高度

    /**
     * Dial centre, which is (2R, R) after measuring.
     */
    private int mCenterX = 0;   // 圆心位置X
    private int mCenterY = 0;   // 圆心位置Y

    /**
     * R, a quarter of the measured width; almost every position drawn is a multiple of it.
     */
    private int mRadius = 0;    // 圆半径
    /**
     * Scales the radial gradient: the colour runs from mColorCenter at the centre to mColorSide at
     * R times this value and stays at mColorSide beyond it. Read from radius_param, default 1.
     */
    private float mRadiusParam = 0f; // 背景渐变圆半径参数

    /**
     * Centre and edge colours of the dial's radial gradient.
     */
    private int mColorCenter = 0;
    private int mColorSide = 0;

    private int mColorArcCir = 0; // 环颜色
    private int mColorArcSide = 0; // 环颜色
    /**
     * Colour of ticks, needle and labels once a warning threshold or full scale is reached.
     */
    private int mColorArcSideWarn = 0; // 环颜色-告警
    /**
     * Colour of the divider lines drawn inside the bar bitmaps.
     */
    private int mColorProgressSpace = 0; // 进度间隔
    /**
     * Top and bottom colours of the filled part of each bar; the Low pair colours the unfilled
     * background.
     */
    private int mColorProgressMax = 0; // 进度颜色
    private int mColorProgressMaxLow = 0; // 进度低颜色
    private int mColorProgressMix = 0; // 进度颜色
    private int mColorProgressMixLow = 0; // 进度颜色

    /**
     * Only half of it is used, to inset the outer tick radius from R in onDraw.
     */
    private float mArcSideWidth = 0; // 环宽度

    private float mSizeValue; //值字体大小
    private float mSizeSpace; //分度字体大小
    /**
     * Set in initSet to 0.8 of mSizeSpace.
     */
    private float mSizeSpaceLR; //左右分度字体大小
    private float mSizeUnit; //单位字体大小
    private float mSizeDesc; //描述字体大小

    private Paint mPaintCenter;
    private Paint mPaintLR;
    private Paint mPaintSpace;
    private Paint mPaintSpace2;
    private Paint mPaintProgressSpace;
    private Paint mPaintLine;
    private Paint mPaintLineLR;

    /**
     * False formats tick labels with df2 as whole numbers, true with df to one decimal.
     */
    private boolean isShowFloat = false; // 分度值取整数
    private int mOffsetRadius = 40; // 偏移原半径

    //起始角度
    private static final int sStartAngle = -30;
    //结束角度
    private static final int sEndAngle = 210;
    //当前角度
    private int mCurAngle = sStartAngle;
    //分度列表
    private ArrayList<Float> mSpaceList = new ArrayList<>();

    //分度数量
    private int mSpaceNum = 0;       // 分度数量
    /**
     * Division counts of the side bars. A bar's full scale is count times division value, 10 × 100
     * = 1000 by default. Each must be at least 1, since createBitmapRect divides the bitmap height
     * by it.
     */
    private int mSpaceNumL = 10;     // 左-分度数量
    private int mSpaceNumR = 10;     // 右-分度数量
    //分度值
    private float mSpaceValue = 0;  // 分度值
    private float mSpaceValueL = 100;// 左-分度
    private float mSpaceValueR = 100;// 右-分度
    //分度角度
    private float mSpaceAngle = 0;

    //值
    private Float mValue = 0f;  // 当前值
    /**
     * Centre warning threshold; at 0 the needle and centre text never take the warning colour.
     */
    private Float mValueWarn = 0f;  // 告警值
    //值
    private Float mValueL = 0f; // 左-当前值
    /**
     * Animated by setValueR and read on each draw to size the filled part of the right bar.
     */
    private Float mValueR = 0f; // 右-当前值
    /**
     * Side thresholds. At 0 the middle scale label sits at half scale, and only reaching full
     * scale turns the labels and value text to the warning colour.
     */
    private Float mValueWarnL = 0f; // 左-告警值
    private Float mValueWarnR = 0f; // 右-告警值

    /**
     * Formats the centre value, the side values and, when isShowFloat is set, tick labels.
     */
    private DecimalFormat df = new DecimalFormat("0.0");  // 浮点型
    /**
     * Formats the side scale labels and, by default, the tick labels.
     */
    private DecimalFormat df2 = new DecimalFormat("0");  // 整型

    // 文本
    private String mStrUnit = "";
    private String mStrUnitL = "";
    private String mStrUnitR = "";
    private String mStrDescribe = "";
    /**
     * Drawn one character per line beside the left bar; initPanelL replaces it.
     */
    private String mStrDescribeL = "啊实打实的";
    private String mStrDescribeR = "阿萨的器";

    /**
     * Converted with the system display density, not with this view's resources.
     */
    private float mSizeTagLR = dp2px(14); //标识字体大小
    private float mSizeValueLR = dp2px(20); //值字体大小

    /**
     * Field initialisers run after View's constructor has stored the context, so getContext() is
     * already usable here; the font file must exist in the app's assets.
     */
    private Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");

    /**
     * Mask disc cut out of the side bars; null means drawProgress builds it again.
     */
    public Bitmap mBitCir = null; //圆圈
    public Bitmap mBitBgL = null; //半圆-左
    public Bitmap mBitBgR = null; //半圆-右
    /**
     * Current-value bar bitmaps, recycled and created anew on every draw.
     */
    public Bitmap mBitValueL = null; //半圆-左
    public Bitmap mBitValueR = null; //半圆-右

    /**
     * Left description layout in multiples of mSizeTagLR: first baseline 3 sizes down, then one
     * character every 2 sizes.
     */
    private float mParamTitleTopL = 3.0f;
    private float mParamTitleSpaceL = 2.0f;

    private float mParamTitleTopR = 3.0f;
    private float mParamTitleSpaceR = 2.0f;

    /**
     * 初始化
     */
    public PanelCenterProgressView3(Context context) {
        super(context);
        // Every constructor ends in initSet, so attributes and the default scale apply however the
        // view is created.
        initSet(context, null, 0, 0);
    }

    public PanelCenterProgressView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context, attrs, 0, 0);
    }

    public PanelCenterProgressView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context, attrs, defStyleAttr, 0);
    }

    /**
     * This four-argument View constructor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelCenterProgressView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 初始化用户设置
     */
    private void initSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Any colour not given in XML falls back to white, and sizes fall back to dp values
        // converted with the system density.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.panel_view, defStyleAttr, defStyleRes);
        //面板第一圈颜色
        mColorArcCir = ta.getColor(R.styleable.panel_view_color_arc_cir, Color.WHITE);
        //中心显示color
        mColorCenter = ta.getColor(R.styleable.panel_view_color_center, Color.WHITE);
        //背景边缘颜色
        mColorSide = ta.getColor(R.styleable.panel_view_color_side, Color.WHITE);
        //刻度颜色
        mColorArcSide = ta.getColor(R.styleable.panel_view_color_arc_side, Color.WHITE);
        //刻度告警颜色
        mColorArcSideWarn = ta.getColor(R.styleable.panel_view_color_arc_side_warn, Color.WHITE);
        // 进度颜色
        mColorProgressMax = ta.getColor(R.styleable.panel_view_color_progress_max, Color.WHITE);
        mColorProgressMaxLow = ta.getColor(R.styleable.panel_view_color_progress_maxl, Color.WHITE);
        mColorProgressMix = ta.getColor(R.styleable.panel_view_color_progress_mix, Color.WHITE);
        mColorProgressMixLow = ta.getColor(R.styleable.panel_view_color_progress_mixl, Color.WHITE);
        // 进度间隔颜色
        mColorProgressSpace = ta.getColor(R.styleable.panel_view_color_progress_space, Color.WHITE);
        //面板第一圈宽度
        mArcSideWidth = ta.getDimension(R.styleable.panel_view_width_arc_side, dp2px(5));

        //中央字体大小
        mSizeValue = ta.getDimension(R.styleable.panel_view_text_size_value, dp2px(30));
        //刻度字体大小
        mSizeSpace = ta.getDimension(R.styleable.panel_view_text_size_space, dp2px(12));
        //单位字体大小
        mSizeUnit = ta.getDimension(R.styleable.panel_view_text_size_unit, dp2px(12));
        //描述字体大小
        mSizeDesc = ta.getDimension(R.styleable.panel_view_text_size_desc, dp2px(12));

        //左右刻度字体大小(为刻度字体的0.8)
        mSizeSpaceLR = mSizeSpace * 0.8f;

        //背景半径参数
        mRadiusParam = ta.getFloat(R.styleable.panel_view_radius_param, 1);

        //设置进度条，刻度等
        initPanel(10, 10, 80, "", "");
        ta.recycle(); // TypeArray用完需要recycle
    }

    /**
     * 初始化组件
     */
    public void initPanel(int spaceNum, float spaceValue, float warnValue, String unit, String strDescribe) {
        //清空分度列表
        mSpaceList.clear();
        // 单位与描述
        mStrUnit = unit;
        // initPanel fills the tick label list with 0, v, 2v … up to spaceNum·v and sets the angle
        // between ticks; the initSet defaults of 10 divisions of 10 give labels 0 to 100 with
        // ticks 24° apart. spaceNum must be at least 1, since 240 is divided by it, and neither
        // the needle angle nor the view is refreshed here.
        mStrDescribe = strDescribe;
        //设置分度
        mSpaceNum = spaceNum;
        // 分度值
        mSpaceValue = spaceValue;
        // 告警值
        mValueWarn = warnValue;
        //设置分度值
        for (int i = 0; i < mSpaceNum + 1; i++) {
            //要显示的分度值列表
            mSpaceList.add(0 + i * mSpaceValue);
        }
        //分度角度（总角度240°）
        mSpaceAngle = 240f / mSpaceNum;
    }

    /**
     * 初始化左侧组件
     */
    public void initPanelL(int spaceNumL, float spaceValueL, float warnValue, String unitL, String strDescribeL) {
        //单位与描述
        mStrUnitL = unitL;
        // The new scale applies on the next draw; the left value itself is left unchanged.
        mStrDescribeL = strDescribeL;
        //设置分度
        mSpaceNumL = spaceNumL;
        // 分度值
        mSpaceValueL = spaceValueL;
        // 告警值
        mValueWarnL = warnValue;
        // Dropping the cached background makes drawProgress rebuild it with the new division
        // count; the value bitmap is rebuilt on every draw anyway.
        mBitBgL = null;
    }

    /**
     * 初始化右侧组件
     */
    public void initPanelR(int spaceNumR, float spaceValueR, float warnValue, String unitR, String strDescribeR) {
        //单位与描述
        mStrUnitR = unitR;
        mStrDescribeR = strDescribeR;
        //设置分度
        mSpaceNumR = spaceNumR;
        // 分度值
        mSpaceValueR = spaceValueR;
        // 告警值
        mValueWarnR = warnValue;
        // As on the left, the background is rebuilt with the new right division count on the next
        // draw.
        mBitBgR = null;
    }

    /**
     * Only the width spec is used. With an 800 px width, R = 200, the view is 800 × 400 and the
     * dial is centred at (400, 200).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e(TAG, "测试日志 onMeasure");
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        Log.e(TAG, "测试日志 Mode = " + mode + ", Size = " + sizeWidth + ", AT_MOST = " + MeasureSpec.AT_MOST + ", EXACTLY = " + MeasureSpec.EXACTLY);
        // 宽度根据父控件的宽度而定，高度由半径决定
        //调用系统默认配置
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mCenterX = mViewWidth / 2;
        mRadius = mViewWidth / 4;
        mViewHeight = mRadius * 2;
        mCenterY = mViewHeight / 2;
        // All three cached bitmaps are sized in R, so they are dropped here and recreated in
        // drawProgress; the paints are rebuilt after this because the radial gradient depends on
        // the new centre and radius.
        mBitCir = mBitBgL = mBitBgR = null;
        Log.e(TAG, "measuredWidth = " + mViewWidth + ", measuredHeight = " + mViewHeight);
        //设置View的宽和高
        setMeasuredDimension(mViewWidth, mViewHeight);

        //初始化画笔相关
        initPaint();
    }

    /**
     * 初始化画笔相关
     */
    private void initPaint() {
        // Creates every paint afresh on each measure. mPaintLine's colour and text size are
        // changed many times per frame, so each drawing step sets them before drawing.
        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);//抗锯齿
        mPaintCenter.setStyle(Paint.Style.FILL);//设置画笔实心
        //放射性渐变：颜色填充
        RadialGradient radialGradient = new RadialGradient(
                mCenterX,
                mCenterY,
                mRadius * mRadiusParam,
                mColorCenter,
                mColorSide,
                Shader.TileMode.CLAMP);
        // The gradient is fixed to the centre and radius known at this moment.
        mPaintCenter.setShader(radialGradient);

        // Draws the bar bitmaps and carries the DST_OUT mode during the cuts; only its transfer
        // mode matters for the bitmaps.
        mPaintLR = new Paint();
        mPaintLR.setColor(Color.WHITE);
        mPaintLR.setStyle(Paint.Style.FILL_AND_STROKE);

        //分度
        mPaintSpace = new Paint();
        mPaintSpace.setAntiAlias(true);
        // Stroke width of the major tick lines; the half-ticks use the thinner mPaintSpace2.
        mPaintSpace.setStrokeWidth(7);
        mPaintSpace.setColor(mColorArcSide);
        mPaintSpace.setStrokeCap(Paint.Cap.ROUND);
        // White shadow layers give the ticks and needle a glow.
        mPaintSpace.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintSpace.setStyle(Paint.Style.FILL);
        mPaintSpace.setTypeface(typeFace);
        mPaintSpace.setTextAlign(Paint.Align.CENTER);//设置文字居中对齐
        mPaintSpace.setTextSize(mSizeSpace);

        //分度中间线
        mPaintSpace2 = new Paint();
        mPaintSpace2.setAntiAlias(true);
        mPaintSpace2.setStrokeWidth(4);
        mPaintSpace2.setColor(mColorArcSide);
        mPaintSpace2.setStrokeCap(Paint.Cap.ROUND);
        mPaintSpace2.setShadowLayer(10, 0, 0, Color.WHITE);

        // 进度间隔颜色
        mPaintProgressSpace = new Paint();
        mPaintProgressSpace.setAntiAlias(true);
        // Draws the horizontal divider lines inside the bar bitmaps.
        mPaintProgressSpace.setStrokeWidth(4);
        mPaintProgressSpace.setColor(mColorProgressSpace);
        mPaintProgressSpace.setStrokeCap(Paint.Cap.ROUND);

        //指针
        mPaintLine = new Paint();
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(5);
        mPaintLine.setColor(mColorArcSide);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
        mPaintLine.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintLine.setTypeface(typeFace);
        mPaintLine.setTextAlign(Paint.Align.CENTER);//设置文字居中对齐
        mPaintLine.setTextSize(mSizeSpace);


        //分度
        mPaintLineLR = new Paint();
        mPaintLineLR.setStyle(Paint.Style.FILL);
        mPaintLineLR.setAntiAlias(true);
        mPaintLineLR.setStrokeWidth(5);
        mPaintLineLR.setColor(mColorArcSide);
        mPaintLineLR.setStrokeCap(Paint.Cap.ROUND);
        mPaintLineLR.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintLineLR.setTypeface(typeFace);
        mPaintLineLR.setTextAlign(Paint.Align.CENTER);//设置文字居中对齐
        mPaintLineLR.setTextSize(mSizeSpaceLR);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.e(TAG, "测试日志 onLayout");
    }

    /**
     * The disc is drawn first so ticks, needle and text land on top; the side bars come last,
     * inside their own layer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer tick radius is R minus half the arc width; the helpers add the half back, so
        // their points are measured from the dial centre (2R, R).
        float mArcSideWidthHalf = mArcSideWidth / 2;

        // 去掉一半的偏移,之后的全部画在该基准范围内
        int left = (int) (mRadius - mArcSideWidthHalf);

        //画渐变圆
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaintCenter);

        //中央内容
        // 画分度
        drawSpaceCenter(canvas, left, mArcSideWidthHalf);
        // 画指针
        drawLineCenter(canvas, left, mArcSideWidthHalf);
        // 画文字
        drawTextCenter(canvas);

        // 画两侧
        drawProgress(canvas);
    }

    /**
     * With R = 200 each bar bitmap is 300 × 300 px, the left one drawn at (100, 16) and the right
     * one at (400, 16), so together they span x 100 to 700. After each bitmap is drawn, the mask
     * disc of radius 1.25R around the dial centre is cut out of the layer, leaving only the bar
     * parts outside the dial.
     */
    public void drawProgress(Canvas canvas) {
        //起始位置
        float mStartLeft = mRadius * 2;
        // Left bar's x and the top y shared by both bars.
        float left = mRadius * 0.5f;
        float top = mRadius * 0.08f;

        //位图宽高
        int bitH2 = (int) (mRadius * 2 - left);
        // Width and height both come out as 1.5R.
        int bitW = (int) (mStartLeft - left);

        // Switches the whole view to a software layer; this is repeated on every draw.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The offscreen layer limits each DST_OUT cut to the bars drawn into it; drawn straight on
        // the canvas, the cuts would also erase the disc and ticks already there. The four
        // gradients below are vertical, from y 0 to 0.8 of the view height (1.6R) in bitmap
        // coordinates, so their x of 3.5R has no effect and the 1.5R-tall bitmaps show slightly
        // less than the full colour range.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaintLR, Canvas.ALL_SAVE_FLAG);

        //右进度背景
        LinearGradient shaderBackgroundR = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMaxLow, mColorProgressMixLow, Shader.TileMode.CLAMP);
        //右当前值
        LinearGradient shaderPartR = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMax, mColorProgressMix, Shader.TileMode.CLAMP);
        //左进度背景
        LinearGradient shaderBackgroundL = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMaxLow, mColorProgressMixLow, Shader.TileMode.CLAMP);
        //左当前值
        LinearGradient shaderPartL = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMax, mColorProgressMix, Shader.TileMode.CLAMP);

        //遮罩圆圈
        if (mBitCir == null) {
            // The mask circle is 2.5R across and is drawn at (0.75R, -0.25R), so its centre is
            // (2R, R), the dial centre, and its radius is 1.25R. For R = 200 that is a 500 px
            // bitmap at (150, -50) centred on (400, 200). The mask is built again after each measure.
            mBitCir = createBitmapCir((int) (mRadius * 2.5), (int) (mRadius * 2.5));
        }

        //右进度背景
        if (mBitBgR == null) {
            // Background bitmaps are built only while null; a measure or initPanelL/R clears them.
            mBitBgR = createBitmapRect(bitW, bitH2, shaderBackgroundR, false);
        }
        canvas.drawBitmap(mBitBgR, mStartLeft, top, mPaintLR);

        // DST_OUT keeps layer pixels only where the mask is transparent, erasing the part of the
        // bar inside the disc.
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        // Resetting the mode is needed, or the next bitmap would also erase instead of draw.
        mPaintLR.setXfermode(null);

        //左边最大值
        int maxValueL = (int) ((mSpaceValueL) * mSpaceNumL);
        //右边当前进度
        int maxValueR = (int) ((mSpaceValueR) * mSpaceNumR);
        // The full scale is truncated to int before dividing: 10 × 2.5 stays 25, but 3 × 0.5
        // becomes 1. A value of 250 against 1000 gives a ratio of 0.25.
        float ratio2 = mValueR / maxValueR;
        // Only the upper end is clamped. A negative value gives a negative ratio, and the filled
        // rectangle in createBitmapRectCur then starts below the bitmap.
        if (ratio2 > 1) {
            ratio2 = 1f;
        }
        //画右值bm
        if (mBitValueR != null) {
            // The previous frame's bitmap is released before a new one takes its place, since the
            // ratio changes on every animation frame.
            mBitValueR.recycle();
        }
        mBitValueR = createBitmapRectCur(bitW, bitH2, shaderPartR, ratio2, false);

        //画右值bm
        canvas.drawBitmap(mBitValueR, mStartLeft, top, mPaintLR);

        // Cut again, since the value bitmap was drawn after the previous cut.
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);

        //左背景
        if (mBitBgL == null) {
            // Built with the left division count, so its dividers match the left scale.
            mBitBgL = createBitmapRect(bitW, bitH2, shaderBackgroundL, true);
        }

        //左边进度
        canvas.drawBitmap(mBitBgL, left, top, mPaintLR);
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);

        //左边当前进度
        float ratio1 = mValueL / maxValueL;
        if (ratio1 > 1) {
            ratio1 = 1f;
        }
        //画左值bm
        if (mBitValueL != null) {
            mBitValueL.recycle();
        }
        mBitValueL = createBitmapRectCur(bitW, bitH2, shaderPartL, ratio1, true);


        //画左值bm
        canvas.drawBitmap(mBitValueL, left, top, mPaintLR);

        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);


        // Composites the cut bars onto the canvas; the labels after this are drawn directly and
        // are not cut.
        canvas.restoreToCount(count);

        // 画左-分度
        mPaintLine.setTextSize(mSizeTagLR);


        // Middle label position as a fraction of full scale. By default it is half the divisions
        // rounded down by integer division: 10 divisions give 0.5, 7 give 3/7. A warning value
        // above 0 and below the maximum takes its place, so 800 of 1000 gives 0.8.
        float mapSpace = (float) (mSpaceNumL / 2) / mSpaceNumL;
        if (mValueWarnL != 0 && mValueWarnL < maxValueL) {
            mapSpace = (float) (mValueWarnL / maxValueL);
        }

        // The maximum label turns to the warning colour only once the value reaches full scale.
        if (mValueL >= maxValueL) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // Left labels are centred at x = 0.35R, the maximum near the bar top at 0.12R.
        canvas.drawText(df2.format(maxValueL), left * 0.7f, mRadius * 0.12f, mPaintLine);
        //告警初始位置
        if (mValueL >= mValueWarnL && mValueWarnL != 0 || mValueL >= maxValueL) {
            // The middle label warns from the warning value up, or only at full scale when no
            // warning value is set.
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // Placed mapSpace of the bar height above the zero label: with R = 200 (a 300 px bar) and
        // 0.8, the label 800 has its baseline at 24 + 60 = 84.
        canvas.drawText(df2.format(maxValueL * mapSpace), left * 0.7f, mRadius * 0.12f + bitH2 * (1 - mapSpace), mPaintLine);
        // Zero label baseline at 0.12R + 1.5R, level with the bar bottom plus the top offset.
        canvas.drawText("0", left * 0.7f, mRadius * 0.12f + bitH2, mPaintLine);

        // 画右-分度
        float mapSpace2 = (float) (mSpaceNumR / 2) / mSpaceNumR;
        if (mValueWarnR != 0 && mValueWarnR < maxValueR) {
            mapSpace2 = (float) (mValueWarnR / maxValueR);
        }
        if (mValueR >= maxValueR) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // Right labels are centred at 0.15R + 0.5R + 3R = 3.65R, past the right bar's edge at
        // 3.5R.
        canvas.drawText(df2.format(maxValueR), left * 0.3f + left + mRadius * 3, mRadius * 0.12f, mPaintLine);
        //告警初始位置
        if (mValueR >= mValueWarnR && mValueWarnR != 0 || mValueR >= maxValueR) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        canvas.drawText(df2.format(maxValueR * mapSpace2), left * 0.3f + left + mRadius * 3, mRadius * 0.12f + bitH2 * (1 - mapSpace2), mPaintLine);
        canvas.drawText("0", left * 0.3f + left + mRadius * 3, mRadius * 0.12f + bitH2, mPaintLine);

        // 画当前值
        mPaintLine.setTextSize(mSizeValueLR);

        // Value text warns at full scale, or from a nonzero warning value up.
        if (mValueL >= maxValueL || mValueL >= mValueWarnL && mValueWarnL != 0) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // Centred at 0.5R/3 + 0.5R ≈ 0.67R with baseline 0.3R + 1.5R = 1.8R, below the bar; R =
        // 200 gives (133, 360). The unit is appended without a space.
        canvas.drawText(df.format(mValueL) + mStrUnitL, left / 3.0f + left, mRadius * 0.3f + bitH2, mPaintLine);

        mPaintLine.setTextSize(mSizeTagLR);
        //左标识位置
        char[] charL = mStrDescribeL.toCharArray();
        for (int i = 0; i < charL.length; i++) {
            // Each character gets its own baseline at x = 0.1R; with the defaults they fall at 3,
            // 5, 7 … tag sizes from the top.
            canvas.drawText(String.valueOf(charL[i]), left * 0.2f, mSizeTagLR * mParamTitleTopL + mSizeTagLR * mParamTitleSpaceL * i, mPaintLine);
        }
        mPaintLine.setTextSize(mSizeValueLR);

        // Same warning rule as the left value; the right value text is centred at 0.33R + 3R ≈
        // 3.33R on the same 1.8R baseline.
        if (mValueR >= maxValueR || mValueR >= mValueWarnR && mValueWarnR != 0) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        //右当前值
        canvas.drawText(df.format(mValueR) + mStrUnitR, left * 2.0f / 3.0f + mRadius * 3, mRadius * 0.3f + bitH2, mPaintLine);

        mPaintLine.setTextSize(mSizeTagLR);
        //右标识位置
        char[] charR = mStrDescribeR.toCharArray();
        for (int i = 0; i < charR.length; i++) {
            // Right description column at x = 0.4R + 0.5R + 3R = 3.9R.
            canvas.drawText(String.valueOf(charR[i]), left * 0.8f + left + mRadius * 3, mSizeTagLR * mParamTitleTopR + mSizeTagLR * mParamTitleSpaceR * i, mPaintLine);
        }
    }

    /**
     * Draws an opaque white disc filling a width × height bitmap on a transparent background; only
     * its alpha matters to the DST_OUT cuts. The radius is width / 2 in integer division.
     */
    public Bitmap createBitmapCir(int width, int height) {
        //生成Bitmap
        Bitmap bigMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bigMap);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置Paint颜色
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2, height / 2, width / 2, mPaint);

        return bigMap;
    }

    /**
     * Fills the whole bitmap with the shader, then draws spaceNum − 1 horizontal divider lines.
     * isLeft chooses the left or right division count.
     */
    public Bitmap createBitmapRect(int width, int height, Shader shader, boolean isLeft) {
        //生成Bitmap
        Bitmap bigMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bigMap);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置Paint颜色
        mPaint.setShader(shader);
        //画布上画上矩形
        canvas.drawRect(new Rect(0, 0, width, height), mPaint);


        // 画线
        int spaceNum = isLeft ? mSpaceNumL : mSpaceNumR;
        float spaceDis = height / spaceNum;

        // Starting at 1 and stopping before spaceNum skips the top and bottom edges.
        for (int i = 1; i < spaceNum; i++) {
            float posY = spaceDis * i;
            canvas.drawLine(0, posY, width, posY, mPaintProgressSpace);
        }

        return bigMap;
    }

    /**
     * Same as createBitmapRect, except the gradient fills only the bottom ratio of the height. A
     * ratio of 0.25 on 300 px fills from y = 225 down.
     */
    public Bitmap createBitmapRectCur(int width, int height, Shader shader, float ratio, boolean isLeft) {
        //生成Bitmap
        Bitmap bigMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bigMap);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置Paint颜色
        mPaint.setShader(shader);
        //画布上画上矩形
        canvas.drawRect(new Rect(0, (int) (height * (1 - ratio)), width, height), mPaint);


        // 画线
        int spaceNum = isLeft ? mSpaceNumL : mSpaceNumR;
        // Dividers are drawn at the same spacing as in createBitmapRect, so the value bitmap's
        // lines fall on the background's lines.
        float spaceDis = height / spaceNum;

        for (int i = 1; i < spaceNum; i++) {
            float posY = spaceDis * i;
            canvas.drawLine(0, posY, width, posY, mPaintProgressSpace);
        }

        return bigMap;
    }


    /**
     * 设置当前值
     */
    public void setValue(float value) {
        // 设置当前值后的位置
        int toAngle = (int) (value * 240 / (mSpaceNum * mSpaceValue)) + sStartAngle;
        //动画
        startAnim(mCurAngle, toAngle);
        // setValue maps the value onto the 240° sweep: with 10 divisions of 10, 50 gives
        // (int)(50·240/100) − 30 = 90, the top of the dial. The angle is truncated to whole
        // degrees, and values above full scale give angles past 210°.
        Log.e(TAG, "动画过程：" + mCurAngle + " >>> " + toAngle + " // " + value);
    }

    /**
     * Kept so that each setValue call can cancel the running needle animation.
     */
    private ValueAnimator animator;

    //开始动画
    private void startAnim(int start, int end) {
        if (animator != null) {
            animator.cancel();
        }
        // Animates whole degrees from the current angle, so a call during an animation carries on
        // from where the needle is.
        animator = ValueAnimator.ofInt(start, end);
        //设置差值器
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        //设置监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurAngle = (int) animation.getAnimatedValue();
                // The centre value is derived back from the angle, so it moves in steps of full
                // scale / 240, about 0.42 per degree with the defaults; the target 50 comes back
                // exactly as 10·10·120/240.
                mValue = (mSpaceNum * mSpaceValue * (mCurAngle - sStartAngle)) / 240f;
                // Schedules onDraw for the next display frame.
                ViewCompat.postInvalidateOnAnimation(PanelCenterProgressView3.this);
            }
        });
        //开始
        animator.start();

    }


    /**
     * Side animators, each cancelled and replaced by the next setValueL or setValueR call.
     */
    private ValueAnimator animatorL;
    private ValueAnimator animatorR;

    //开始动画
    public void setValueL(float end) {
        if (animatorL != null) {
            animatorL.cancel();
        }
        // Starts from the value now shown, so an interrupted animation continues smoothly; unlike
        // the centre, the side value is animated as a float and is not stepped by degrees.
        animatorL = ValueAnimator.ofFloat(mValueL, end);
        //设置差值器
        animatorL.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorL.setDuration(1000);
        //设置监听
        animatorL.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValueL = (float) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(PanelCenterProgressView3.this);
            }
        });
        //开始
        animatorL.start();

    }

    //开始动画
    public void setValueR(float end) {
        if (animatorR != null) {
            animatorR.cancel();
        }
        // Same scheme as setValueL, for the right bar.
        animatorR = ValueAnimator.ofFloat(mValueR, end);
        //设置差值器
        animatorR.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorR.setDuration(1000);
        //设置监听
        animatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValueR = (float) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(PanelCenterProgressView3.this);
            }
        });
        //开始
        animatorR.start();

    }

    /**
     * 绘制分度线
     */
    private void drawSpaceCenter(Canvas canvas, int left, float arcSideWidthHalf) {
        //画分度线：每个分度一道粗线
        for (int i = 0; i < mSpaceNum + 1; i++) {

            //动态设置颜色：超过设置值则后面显示警告颜色
            int colorSpace = mColorArcSide;
            // Major tick i stands for i·v; it and the half-tick after it take the warning colour
            // from the warning value up. With the defaults (v = 10, warning 80) ticks 80, 90 and
            // 100 warn, and a warning value of 0 colours every tick.
            if ((mSpaceValue * i) >= mValueWarn) {
                colorSpace = mColorArcSideWarn;
            }
            mPaintSpace.setColor(colorSpace);
            mPaintSpace2.setColor(colorSpace);


            // Positions work out as x = 2R − r·cos a and y = R − r·sin a, since R + left + the
            // half width is 2R. So −30° is lower left, 90° straight up and 210° lower right, with
            // angles growing clockwise on screen. Ticks run from radius left in to left − 20, and
            // labels are centred at left − 50.
            int radiuMN = left - 20; // 分度线的结束位置
            int radiuMN2 = left - 50; // 分度的文字位置
            //此时的i角度
            float angleMN = sStartAngle + i * mSpaceAngle;
            // 开始点
            float startX = (float) (mRadius + (left - (left) * Math.cos((angleMN) * Math.PI / 180)) + arcSideWidthHalf);  // N点x坐标
            float startY = (float) (0 + ((left) - (left) * Math.sin((angleMN) * Math.PI / 180)) + arcSideWidthHalf);  // N点y坐标
            // 结束点
            float stopX = (float) (mRadius + (left - (radiuMN) * Math.cos((angleMN) * Math.PI / 180)) + arcSideWidthHalf);  // M点x坐标
            float stopY = (float) (0 + ((left) - (radiuMN) * Math.sin((angleMN) * Math.PI / 180)) + arcSideWidthHalf);  // M点y坐标
            // 文字位置
            float stopXT = (float) (mRadius + (left - (radiuMN2) * Math.cos((angleMN) * Math.PI / 180)) + arcSideWidthHalf);  // M点x坐标
            float stopYT = (float) (0 + ((left) - (radiuMN2) * Math.sin((angleMN) * Math.PI / 180)) + arcSideWidthHalf);  // M点y坐标
            mPaintSpace.setTextSize(mSizeSpace);

            //画线
            canvas.drawLine(startX, startY, stopX, stopY, mPaintSpace);
            //是否是整数
            if (isShowFloat) {
                // 画字
                canvas.drawText(df.format(mSpaceList.get(i)), stopXT, stopYT, mPaintSpace);
            } else {
                canvas.drawText(df2.format(mSpaceList.get(i)), stopXT, stopYT, mPaintSpace);
            }

            //中间线
            int radiuMN1 = left; // 分度线的开始位置
            // Half-ticks sit midway between neighbours, from radius left to left − 15; none
            // follows the last major tick.
            int radiuMN3 = left - 15; // 分度线的结束位置
            //两个分度之间的角度
            if (i != mSpaceNum) {
                float angleMN1 = sStartAngle + i * mSpaceAngle + mSpaceAngle / 2;
                // 开始点
                float startX1 = (float) (mRadius + (left - (radiuMN1) * Math.cos((angleMN1) * Math.PI / 180)) + arcSideWidthHalf);  // N点x坐标
                float startY1 = (float) (0 + ((left) - (radiuMN1) * Math.sin((angleMN1) * Math.PI / 180)) + arcSideWidthHalf);  // N点y坐标
                // 结束点
                float stopX1 = (float) (mRadius + (left - (radiuMN3) * Math.cos((angleMN1) * Math.PI / 180)) + arcSideWidthHalf);  // M点x坐标
                float stopY1 = (float) (0 + ((left) - (radiuMN3) * Math.sin((angleMN1) * Math.PI / 180)) + arcSideWidthHalf);  // M点y坐标

                canvas.drawLine(startX1, startY1, stopX1, stopY1, mPaintSpace2);
            }
        }
    }

    /**
     * Draws the needle as a thin triangle: the tip lies at radius left − 90 along mCurAngle, and
     * the 10 px base crosses the centre perpendicular to the needle, at angles ±90°. An 8 px hub
     * disc covers the base.
     */
    private void drawLineCenter(Canvas canvas, int left, float arcSideWidthHalf) {
        //告警
        int colorLine = (mValue >= mValueWarn && mValueWarn != 0) ? mColorArcSideWarn : mColorArcSide;

        mPaintLine.setColor(colorLine);

        int radiuMN = left - 90; // 指针尖端位置
        int baseGO = 5;// 指针底边半宽
        // 指针尖端
        float startX = (float) (mRadius + (left - (radiuMN) * Math.cos((mCurAngle) * Math.PI / 180)) + arcSideWidthHalf);  // N点x坐标
        float startY = (float) (0 + ((left) - (radiuMN) * Math.sin((mCurAngle) * Math.PI / 180)) + arcSideWidthHalf);  // N点y坐标
        // 底线位置
        float stopX = (float) (mRadius + (left - (baseGO) * Math.cos((mCurAngle - 90) * Math.PI / 180)) + arcSideWidthHalf);  // M点x坐标
        float stopY = (float) (0 + ((left) - (baseGO) * Math.sin((mCurAngle - 90) * Math.PI / 180)) + arcSideWidthHalf);  // M点y坐标

        float stopX1 = (float) (mRadius + (left - (baseGO) * Math.cos((mCurAngle + 90) * Math.PI / 180)) + arcSideWidthHalf);  // M点x坐标
        float stopY1 = (float) (0 + ((left) - (baseGO) * Math.sin((mCurAngle + 90) * Math.PI / 180)) + arcSideWidthHalf);  // M点y坐标
        // 画线
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        path.lineTo(stopX1, stopY1);
        path.lineTo(startX, startY);
        path.close();

        canvas.drawPath(path, mPaintLine);
        canvas.drawCircle(mCenterX, mCenterY, 8, mPaintLine);
    }

    /**
     * Stacks the value, unit and description centred on x = 2R: the value baseline at 1.4R (280
     * for R = 200), the unit half a value size lower, the description one unit size below that.
     */
    private void drawTextCenter(Canvas canvas) {
        //告警
        int textColor = (mValue >= mValueWarn && mValueWarn != 0) ? mColorArcSideWarn : mColorArcSide;

        // mPaintLine is shared with the needle and the side labels, so colour and size are set
        // here again.
        mPaintLine.setColor(textColor);
        mPaintLine.setTextSize(mSizeValue);
        //画中的数字(浮点值)
        canvas.drawText(df.format(mValue), mCenterX, mRadius + mRadius * 0.4f, mPaintLine);
        //画下面单位
        mPaintLine.setTextSize(mSizeUnit);
        canvas.drawText(mStrUnit, mCenterX, mRadius + mRadius * 0.4f + mSizeValue / 2, mPaintLine);
        //画下面的小字（描述）
        mPaintLine.setTextSize(mSizeDesc);
        canvas.drawText(mStrDescribe, mCenterX, mRadius + mRadius * 0.4f + mSizeValue / 2 + mSizeUnit, mPaintLine);
    }

    /**
     * dp转像素
     */
    public static int dp2px(float dpVal) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 14 dp at density 2.75 is
        // 38.5, plus 0.5 gives 39.
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
