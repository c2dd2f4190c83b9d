/*
 * Draws three animated dial gauges in one custom View: a 240-degree center dial and two 120-degree
 * side dials whose outer halves show from behind it. Each dial keeps its own scale (tick count,
 * step value, warning threshold, unit and caption), set through initPanel, initPanelLeft or
 * initPanelRight, and each setValue call turns a reading into a pointer angle and animates that
 * angle over one second. onMeasure fixes the height to half the width and rebuilds every Paint,
 * and onDraw reads the animated angles, the derived readouts and the shared paints to paint the
 * left, right and then center dial. Angles are in degrees, and a point is placed at (cx - r·cos a,
 * cy - r·sin a), so -30 is lower-left, 90 straight up and 210 lower-right.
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
import android.graphics.RadialGradient;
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

public class PanelCenterView extends View {
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mCenterX = 0;
    private int mCenterY = 0;
    /**
     * A quarter of the measured width: the center dial's radius and the x of the left dial's
     * center, while 3 times it is the right dial's center.
     */
    private int mRadius = 0;

    /**
     * Scales the radial gradient's radius, where 1.0 makes the gradient reach mColorSide exactly
     * at the rim; the product with the radius must stay above zero, because RadialGradient rejects
     * a non-positive radius.
     */
    private float mRadiusParam = 0;//中心仪表盘背景变化率
    private float mRadiusParamL = 0;//左侧仪表盘背景变化率
    private float mRadiusParamR = 0;//右侧仪表盘背景变化率
    private int mColorCenter = 0;//仪表盘中间颜色
    private int mColorSide = 0;//仪表盘边缘颜色
    private int mColorArcCir = 0;//圆弧颜色包括背景圆弧
    private int mColorArcSide = 0;//刻度尺和指针颜色
    /**
     * Replaces mColorArcSide for ticks, pointer and readout once the dial's value reaches its
     * warning threshold.
     */
    private int mColorArcSideWarn = 0;//警告

    private float mArcSideWidth = 0;//背景圆弧的宽度
    private float mSizeValue = 0;//仪表值字体大小
    private float mSizeSpace = 0;//刻度尺字体大小
    private float mSizeUnit = 0;//单位
    private float mSizeDesc = 0;//描述

    /**
     * Side-dial text sizes, each set in initSet to 0.8 times the matching center size.
     */
    private float mSizeValueLR = 0;//仪表值字体大小
    private float mSizeSpaceLR = 0;//刻度尺字体大小
    private float mSizeUnitLR = 0;//单位
    private float mSizeDescLR = 0;//描述

    /**
     * Switches every scale label from df2 (whole numbers) to df (one decimal); nothing in this
     * class turns it back off.
     */
    private boolean isShowFloat = false;//是否刻度尺显示小数
    /**
     * Pixels by which each side dial's radius is smaller than mRadius; the side tick and pointer
     * math adds it back as an offset to land on the side dial's center.
     */
    private int mOffsetRadius = 40;//背景半径缩小

    /**
     * The center dial sweeps 240 degrees clockwise from -30 (lower-left) through 90 (top) to 210
     * (lower-right); the left dial uses -30..90 and the right 90..210, the halves the center dial
     * does not cover.
     */
    private static final int sStartAngle = -30;//仪表盘的起始角度
    private static final int sEndAngle = 210;//仪表盘的结束角度
    private static final int sStartAngleL = -30;//左仪表盘的起始角度
    private static final int sEndAngleL = 90;//左仪表盘的结束角度
    private static final int sStartAngleR = 90;//右仪表盘的起始角度
    private static final int sEndAngleR = 210;//右仪表盘的结束角度

    /**
     * Label values per tick: index i holds i times the step, so a scale of n ticks has n + 1
     * entries starting at 0.
     */
    private ArrayList<Float> mSpaceList = new ArrayList<>();//刻度尺所有代表值数组
    private ArrayList<Float> mSpaceListL = new ArrayList<>();//左刻度尺所有代表值数组
    private ArrayList<Float> mSpaceListR = new ArrayList<>();//右刻度尺代表值数组

    /**
     * Pointer angles, written only by the animators; each starts at the angle for value zero,
     * which for the right dial is its end angle 210 because that dial counts backward.
     */
    private int mCurAngle = sStartAngle;//当前中间指针角度
    private int mCurAngleL = sStartAngleL;//当前左边指针角度
    private int mCurAngleR = sEndAngleR;//当前右边指针角度

    private int mSpaceNum = 0;//中间仪表刻度数
    private int mSpaceNumL = 0;//左仪表刻度数
    private int mSpaceNumR = 0;//右仪表刻度数
    private float mSpaceValue = 0;//中间仪表每个刻度代表的数值
    private float mSpaceValueL = 0;//左仪表每个刻度代表的数值
    private float mSpaceValueR = 0;//右仪表每个刻度代表的数值
    /**
     * Degrees between neighboring labeled ticks: 240 or 120 divided by the tick count.
     */
    private float mSpaceAngle = 0;//刻度间角度
    private float mSpaceAngleL = 0;//刻度间角度
    private float mSpaceAngleR = 0;//刻度间角度

    /**
     * Readouts drawn under each dial, recomputed from the animated angle on each animation update
     * rather than copied from setValue, so they move with the pointer.
     */
    private Float mValue = 0.0f;//中间仪表盘代表的值
    private Float mValueL = 0.0f;//左仪表盘代表的值
    private Float mValueR = 0.0f;//右仪表盘代表的值
    private Float mValueWarn = 110.0f;//中间仪表盘代表值起到警告色变换效果的起始值
    private Float mValueWarnL = 110.0f;//左仪表盘代表值起到警告色变换效果的起始值
    private Float mValueWarnR = 110.0f;//右仪表盘代表值起到警告色变换效果的起始值
    /**
     * df gives one decimal and df2 none; both serve the scale labels and the readouts.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private DecimalFormat df2 = new DecimalFormat("0");

    private String mStrUnit = "";//代表单位的字符串
    private String mStrUnitL = "";//代表左单位的字符串
    private String mStrUnitR = "";//代表右单位的字符串
    private String mStrDescribe = "";//代表描述信息的文本
    private String mStrDescribeL = "";//代表左描述信息的文本
    private String mStrDescribeR = "";//代表右描述信息的文本

    /**
     * All paints are created in initPaint during onMeasure, so they are null until the first
     * measure; several are shared between dials and have their color or text size reset before
     * each use.
     */
    private Paint mPaintCenter;//中间仪表盘背景画笔
    private Paint mPaintCenterL;//左仪表盘背景画笔
    private Paint mPaintCenterR;//右仪表盘背景画笔
    private Paint mPaintSide;//仪表盘外圆画笔
    private Paint mPaintSpace;//仪表盘刻度尺画笔
    private Paint mPaintSpace2;//仪表盘斜刻度线画笔
    private Paint mPaintLine;//中间仪表盘指针画笔
    private Paint mPaintLineLR;//左右仪表盘指针画笔

    /**
     * Font loaded from the app assets when the view is built and applied to tick labels and
     * readout text.
     */
    private Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");

    /**
     * Kept so that a new setValue call can cancel the same dial's running sweep before starting
     * another.
     */
    private ValueAnimator animator;//中间仪表的动画
    private ValueAnimator animatorL;//左仪表的动画
    private ValueAnimator animatorR;//右仪表的动画


    /**
     * Each constructor forwards its style arguments to initSet, which reads the panel_view
     * attributes.
     */
    public PanelCenterView(Context context) {
        super(context);
        initSet(context, null, 0, 0);
    }

    public PanelCenterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context, attrs, 0, 0);
    }

    public PanelCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only callable from API 21 up, where View has the four-argument constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 初始化View的一些参数
     */
    private void initSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes absent from XML fall back to white colors, a 5 dp ring, 30 dp value text, 12
        // dp other text and a gradient scale of 1.0.
        TypedArray ts = context.obtainStyledAttributes(attrs, R.styleable.panel_view, defStyleAttr, defStyleRes);
        mColorArcCir = ts.getColor(R.styleable.panel_view_color_arc_cir, Color.WHITE);
        mColorCenter = ts.getColor(R.styleable.panel_view_color_center, Color.WHITE);
        mColorSide = ts.getColor(R.styleable.panel_view_color_side, Color.WHITE);
        mColorArcSide = ts.getColor(R.styleable.panel_view_color_arc_side, Color.WHITE);
        mColorArcSideWarn = ts.getColor(R.styleable.panel_view_color_arc_side_warn, Color.WHITE);
        mArcSideWidth = ts.getDimension(R.styleable.panel_view_width_arc_side, dp2px(5));
        mSizeValue = ts.getDimension(R.styleable.panel_view_text_size_value, dp2px(30));
        mSizeSpace = ts.getDimension(R.styleable.panel_view_text_size_space, dp2px(12));
        mSizeUnit = ts.getDimension(R.styleable.panel_view_text_size_unit, dp2px(12));
        mSizeDesc = ts.getDimension(R.styleable.panel_view_text_size_desc, dp2px(12));
        // Side dials use 80% of the center text sizes, e.g. a 30 dp value size becomes 24 dp.
        mSizeValueLR = mSizeValue * 0.8f;
        mSizeSpaceLR = mSizeSpace * 0.8f;
        mSizeUnitLR = mSizeUnit * 0.8f;
        mSizeDescLR = mSizeDesc * 0.8f;
        mRadiusParam = ts.getFloat(R.styleable.panel_view_radius_param, 1.0f);
        mRadiusParamL = ts.getFloat(R.styleable.panel_view_radius_param_left, 1.0f);
        mRadiusParamR = ts.getFloat(R.styleable.panel_view_radius_param_right, 1.0f);

        // Gives the center dial a default scale of 10 ticks of 10, labeled 0 to 100, with warning
        // from 80; the side dials get no default scale here.
        initPanel(10, 10, 80, "", "");

        // Returns the TypedArray to the system; no attribute may be read from it after this.
        ts.recycle();
    }

    /**
     * 初始化中间仪表盘，如果需要使用自定义参数必须在使用前调用到
     *
     * @param space     总小刻度数
     * @param value     每个小刻度之间相差的数值
     * @param warnValue 警告色开启的预警值 要小于理论最大值才会有效果
     * @param unit      单位解释字符串
     * @param describe  描述字符串
     */
    public void initPanel(int space, float value, float warnValue, String unit, String describe) {
        // Clearing first lets initPanel be called again without appending a second set of labels.
        mSpaceList.clear();
        mStrUnit = unit;
        mStrDescribe = describe;
        mSpaceNum = space;
        mSpaceValue = value;
        mValueWarn = warnValue;
        // Builds space + 1 labels, e.g. space 10 and value 10 give 0, 10, ..., 100.
        for (int i = 0; i < mSpaceNum + 1; i++) {
            //仪表刻度表示的数字由0开始
            mSpaceList.add(0 + i * mSpaceValue);
        }
        // Step angle over the 240-degree sweep, e.g. 10 ticks give 24 degrees; space must be at
        // least 1 for the step to be finite.
        mSpaceAngle = 240.0f / mSpaceNum;
    }

    /**
     * 初始化左边仪表盘，如果需要使用自定义参数必须在使用前调用到
     *
     * @param spaceL     总小刻度数
     * @param valueL     每个小刻度之间相差的数值
     * @param warnValueL 警告色开启的预警值 要小于理论最大值才会有效果
     * @param unitL      单位解释字符串
     * @param describeL  描述字符串
     */
    public void initPanelLeft(int spaceL, float valueL, float warnValueL, String unitL, String describeL) {
        mSpaceListL.clear();
        mStrUnitL = unitL;
        mStrDescribeL = describeL;
        mSpaceNumL = spaceL;
        mSpaceValueL = valueL;
        mValueWarnL = warnValueL;
        for (int i = 0; i < mSpaceNumL + 1; i++) {
            //仪表刻度表示的数字由0开始
            mSpaceListL.add(0 + i * mSpaceValueL);
        }
        // Side dials spread their ticks over 120 degrees, e.g. 6 ticks give 20 degrees each.
        mSpaceAngleL = 120.0f / mSpaceNumL;
    }

    /**
     * 初始化右边仪表盘，如果需要使用自定义参数必须在使用前调用到
     *
     * @param spaceR     总小刻度数
     * @param valueR     每个小刻度之间相差的数值
     * @param warnValueR 警告色开启的预警值 要小于理论最大值才会有效果
     * @param unitR      单位解释字符串
     * @param describeR  描述字符串
     */
    public void initPanelRight(int spaceR, float valueR, float warnValueR, String unitR, String describeR) {
        mSpaceListR.clear();
        mStrUnitR = unitR;
        mStrDescribeR = describeR;
        mSpaceNumR = spaceR;
        mSpaceValueR = valueR;
        mValueWarnR = warnValueR;
        for (int i = 0; i < mSpaceNumR + 1; i++) {
            //仪表刻度表示的数字由0开始
            mSpaceListR.add(0 + i * mSpaceValueR);
        }
        // Same 120-degree step as the left dial; labels are stored ascending here and read in
        // reverse when drawn.
        mSpaceAngleR = 120.0f / mSpaceNumR;
    }

    /**
     * 刻度尺显示小数
     */
    public void showFloatSpace() {
        // Takes effect on the next draw, since no invalidate is requested here.
        isShowFloat = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width follows the parent's spec and the height is derived rather than read from
        // heightMeasureSpec: mRadius is width / 4 and the height is 2 · mRadius, e.g. width 1080
        // gives radius 270, height 540 and center (540, 270).
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mCenterX = mViewWidth / 2;
        mRadius = mViewWidth / 4;
        mViewHeight = mRadius * 2;
        mCenterY = mViewHeight / 2;

        //重新设置自身的宽和高
        setMeasuredDimension(mViewWidth, mViewHeight);
        // Paints are rebuilt on each measure because the gradient shaders bake in the center and
        // radius just computed.
        initPaint();
    }

    /**
     * 初始化画笔样式
     */
    private void initPaint() {
        //仪表的背景色画笔设置
        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);
        mPaintCenter.setStyle(Paint.Style.FILL);
        // Gradient centered on the center dial, going from mColorCenter to mColorSide at mRadius ·
        // mRadiusParam and clamped to mColorSide beyond that.
        RadialGradient rgCenter = new RadialGradient(mCenterX, mCenterY, mRadius * mRadiusParam, mColorCenter, mColorSide, Shader.TileMode.CLAMP);
        mPaintCenter.setShader(rgCenter);
        //左仪表的背景色画笔设置
        mPaintCenterL = new Paint();
        mPaintCenterL.setAntiAlias(true);
        mPaintCenterL.setStyle(Paint.Style.FILL);
        // The left gradient is centered at (mRadius, mCenterY), the same point onDraw fills the
        // left circle around.
        RadialGradient rgCenterL = new RadialGradient(mRadius, mCenterY, (mRadius - mOffsetRadius) * mRadiusParamL, mColorCenter, mColorSide, Shader.TileMode.CLAMP);
        mPaintCenterL.setShader(rgCenterL);
        //右仪表的背景色画笔设置
        mPaintCenterR = new Paint();
        mPaintCenterR.setAntiAlias(true);
        mPaintCenterR.setStyle(Paint.Style.FILL);
        // The right dial's center sits at 3 · mRadius, mirroring the left one about the view's
        // middle.
        RadialGradient rgCenterR = new RadialGradient(mRadius*3, mCenterY, (mRadius - mOffsetRadius) * mRadiusParamR, mColorCenter, mColorSide, Shader.TileMode.CLAMP);
        mPaintCenterR.setShader(rgCenterR);
        //仪表的外圈圆弧画笔设置
        mPaintSide = new Paint();
        mPaintSide.setAntiAlias(true);
        mPaintSide.setStrokeWidth(mArcSideWidth);
        mPaintSide.setColor(mColorArcCir);
        mPaintSide.setStyle(Paint.Style.STROKE);
        //仪表的数字刻度画笔设置
        mPaintSpace = new Paint();
        mPaintSpace.setAntiAlias(true);
        // Labeled ticks use a 7 px stroke and the in-between ticks 4 px; both get a white glow
        // from the shadow layer.
        mPaintSpace.setStrokeWidth(7);
        mPaintSpace.setColor(mColorArcSide);
        mPaintSpace.setStrokeCap(Paint.Cap.ROUND);
        mPaintSpace.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintSpace.setStyle(Paint.Style.FILL);
        mPaintSpace.setTypeface(typeFace);
        // Centered alignment puts the horizontal middle of each label on the point computed along
        // the tick's angle.
        mPaintSpace.setTextAlign(Paint.Align.CENTER);
        mPaintSpace.setTextSize(mSizeSpace);
        //仪表的数字刻度之间斜刻画笔设置
        mPaintSpace2 = new Paint();
        mPaintSpace2.setAntiAlias(true);
        mPaintSpace2.setStrokeWidth(4);
        mPaintSpace2.setColor(mColorArcSide);
        mPaintSpace2.setStrokeCap(Paint.Cap.ROUND);
        mPaintSpace2.setShadowLayer(10, 0, 0, Color.WHITE);
        //中间仪表的指针画笔设置
        mPaintLine = new Paint();
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(5);
        mPaintLine.setColor(mColorArcSide);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
        mPaintLine.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintLine.setTypeface(typeFace);
        mPaintLine.setTextAlign(Paint.Align.CENTER);
        mPaintLine.setTextSize(mSizeSpace);
        //左仪表和右仪表的指针画笔设置
        mPaintLineLR = new Paint();
        mPaintLineLR.setStyle(Paint.Style.FILL);
        mPaintLineLR.setAntiAlias(true);
        mPaintLineLR.setStrokeWidth(5);
        mPaintLineLR.setColor(mColorArcSide);
        mPaintLineLR.setStrokeCap(Paint.Cap.ROUND);
        mPaintLineLR.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintLineLR.setTypeface(typeFace);
        mPaintLineLR.setTextAlign(Paint.Align.CENTER);
        // mPaintLineLR serves both side pointers and both side readouts.
        mPaintLineLR.setTextSize(mSizeSpaceLR);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only delegates; all placement is derived in onMeasure.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints the left dial, the right dial and then the center dial, so the center disc,
        // spanning x from mRadius to 3 · mRadius, covers the inner half of each side dial; within
        // each dial the order is background, ticks, pointer, text, and the ring stroked last on
        // top.
        super.onDraw(canvas);
        //左边仪表盘内容绘制
        float arWidthL = mArcSideWidth / 2;
        //左侧仪表盘的背景
        canvas.drawCircle((mRadius), mCenterY, mRadius - mOffsetRadius, mPaintCenterL);
        //刻度尺+数字的绘制
        int radius2L = (int) (mRadius - mOffsetRadius - arWidthL);
        // radius2L is the side radius minus half the ring width, truncated to int; the right dial
        // reuses the same computation.
        drawSpaceLeft(canvas, radius2L, arWidthL);
        //指针的绘制
        drawLineLeft(canvas, radius2L, arWidthL);
        //底部数字的绘制
        drawTextL(canvas);
        //绘制外层圆弧
        canvas.drawCircle(mRadius, mCenterY, mRadius - mOffsetRadius - mArcSideWidth / 2, mPaintSide);

        //右边仪表盘内容绘制
        //右侧仪表盘的背景
        canvas.drawCircle((mRadius*3), mCenterY, mRadius - mOffsetRadius, mPaintCenterR);
        //刻度尺+数字的绘制
        int radius2R = (int) (mRadius - mOffsetRadius - arWidthL);
        // The right dial repeats the left dial's steps around the center (3 · mRadius, mRadius).
        drawSpaceRight(canvas, radius2R, arWidthL);
        //指针的绘制
        drawLineRight(canvas, radius2R, arWidthL);
        //底部数字的绘制
        drawTextR(canvas);
        //绘制外层圆弧
        canvas.drawCircle(mRadius*3, mCenterY, mRadius - mOffsetRadius - mArcSideWidth / 2, mPaintSide);

        //中间的仪表盘绘制
        float arWidth = mArcSideWidth / 2;
        //渐变背景的绘制
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaintCenter);
        //内部的刻度尺和数字的绘制
        int radius2 = (int) (mRadius - arWidth);
        // Ticks start at the ring's centerline, mRadius minus half its width, and the ring drawn
        // last hides their outer end, so they appear to grow from its inner edge.
        drawSpaceCenter(canvas, radius2, arWidth);
        //内部的指针绘制
        drawLineCenter(canvas, radius2, arWidth);
        //底部数字提示部分绘制
        drawText(canvas);
        //绘制外层圆弧
        canvas.drawCircle(mCenterX, mCenterY, mRadius - mArcSideWidth / 2, mPaintSide);
    }

    /**
     * 能够调用这个方法，仪表盘才会开始绘制当前的值
     *
     * @param value 当前仪表盘的中间值
     */
    public void setValue(float value) {
        //加上起始角度
        int startAngleF = sStartAngle;
        int endAngleF = sEndAngle;
        // Maps value linearly onto the 240-degree sweep relative to the full scale mSpaceNum ·
        // mSpaceValue, truncating to whole degrees: with the default 0..100 scale, 50 gives 120,
        // plus -30 is 90 (straight up), and 51 gives 122.4, truncated to 122, so 92; nothing here
        // limits the angle to the sweep.
        int centerAngle = (int) (value * (endAngleF - startAngleF) / (mSpaceNum * mSpaceValue));
        centerAngle = centerAngle + startAngleF;
        // Animates from the pointer's current angle, so a call during a running sweep continues
        // from wherever the pointer is.
        startAnim(mCurAngle, centerAngle);
    }

    /**
     * 能够调用这个方法，仪表盘才会开始绘制当前的值
     *
     * @param value 当前仪表盘的左值
     */
    public void setValueL(float value) {
        //加上起始角度
        int startAngleF = sStartAngleL;
        int endAngleF = sEndAngleL;
        // Same mapping over 120 degrees from -30, e.g. a 0..60 scale and value 30 give 60 degrees,
        // putting the pointer at 30.
        int centerAngle = (int) (value * (endAngleF - startAngleF) / (mSpaceNumL * mSpaceValueL));
        centerAngle = centerAngle + startAngleF;
        startAnimLeft(mCurAngleL, centerAngle);
    }

    /**
     * 能够调用这个方法，仪表盘才会开始绘制当前的值
     *
     * @param value 当前仪表盘的右值
     */
    public void setValueR(float value) {
        //右仪表从结束角度反向计算
        int startAngleF = sStartAngleR;
        int endAngleF = sEndAngleR;
        int centerAngle = (int) (value * (endAngleF - startAngleF) / (mSpaceNumR * mSpaceValueR));
        // The right dial runs backward: the offset is subtracted from the end angle 210, e.g. 30
        // on a 0..100 scale gives 36 degrees, so the pointer goes to 174.
        centerAngle = (startAngleF+(endAngleF-startAngleF)) - centerAngle;
        startAnimRight(mCurAngleR, centerAngle);
    }

    /**
     * 中间仪表的指针动画
     */
    private void startAnim(int startAngle, int endAngle) {
        // Cancelling the previous animator stops its listener from also writing mCurAngle, so only
        // one sweep drives the pointer.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(startAngle, endAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // One-second sweep that eases in and out, whatever the distance.
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurAngle = (int) animation.getAnimatedValue();
                // Inverse of setValue's mapping, so the readout tracks the pointer: angle 90 gives
                // 100 · 120 / 240 = 50, and 92 gives 50.83, shown as 50.8.
                mValue = mSpaceNum * mSpaceValue * (mCurAngle - sStartAngle) / (sEndAngle - sStartAngle);
                // Schedules onDraw for the next display frame, which reads mCurAngle and mValue.
                ViewCompat.postInvalidateOnAnimation(PanelCenterView.this);
            }
        });
        animator.start();
    }

    /**
     * 左侧仪表的指针动画
     */
    private void startAnimLeft(int startAngle, int endAngle) {
        if (animatorL != null) {
            animatorL.cancel();
        }
        animatorL = ValueAnimator.ofInt(startAngle, endAngle);
        animatorL.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorL.setDuration(1000);
        animatorL.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurAngleL = (int) animation.getAnimatedValue();
                // Left readout from the angle over the 120-degree sweep, e.g. angle 30 on a 0..60
                // scale gives 60 · 60 / 120 = 30.
                mValueL = mSpaceNumL * mSpaceValueL * (mCurAngleL - sStartAngleL) / (sEndAngleL - sStartAngleL);
                ViewCompat.postInvalidateOnAnimation(PanelCenterView.this);
            }
        });
        animatorL.start();
    }

    /**
     * 右侧仪表的指针动画
     */
    private void startAnimRight(int startAngle, int endAngle) {
        if (animatorR != null) {
            animatorR.cancel();
        }
        animatorR = ValueAnimator.ofInt(startAngle, endAngle);
        animatorR.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorR.setDuration(1000);
        animatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurAngleR = (int) animation.getAnimatedValue();
                // Full scale minus the offset from 90, matching setValueR's reversal: 174 on a
                // 0..100 scale gives 100 - 100 · 84 / 120 = 30.
                mValueR = mSpaceNumR * mSpaceValueR - mSpaceNumR * mSpaceValueR * (mCurAngleR - sStartAngleR) / (sEndAngleR - sStartAngleR);
                ViewCompat.postInvalidateOnAnimation(PanelCenterView.this);
            }
        });
        animatorR.start();
    }

    /**
     * 中间仪表刻度尺的绘制方法
     *
     * @param canvas  画布
     * @param radiusT 半径
     * @param arcT    圆弧宽度的一半
     */
    private void drawSpaceCenter(Canvas canvas, int radiusT, float arcT) {
        // Draws mSpaceNum + 1 labeled ticks and a shorter tick halfway between each neighboring
        // pair; it reads mSpaceList by index, so initPanel must have filled it for the same
        // mSpaceNum.
        for (int i = 0; i < mSpaceNum + 1; i++) {
            //绘制刻度尺上的刻度
            int colorSide = (mSpaceValue * i >= mValueWarn) ? mColorArcSideWarn : mColorArcSide;
            mPaintSpace.setColor(colorSide);
            mPaintSpace2.setColor(colorSide);
            // Labeled ticks run 20 px inward from radiusT, and their labels sit 50 px in.
            int radius2 = radiusT - 20;
            int textR = radiusT - 50;
            float curAngle = sStartAngle + i * mSpaceAngle;

            // arcT + radiusT is about mRadius, so points are placed around (2 · mRadius, mRadius):
            // x = 2 · mRadius - r · cos(a), y = mRadius - r · sin(a).
            float x = (float) arcT + (float) (radiusT - radiusT * Math.cos(curAngle * Math.PI / 180)) + mRadius;
            float y = (float) arcT + (float) (radiusT - radiusT * Math.sin(curAngle * Math.PI / 180));

            float x2 = (float) arcT + (float) (radiusT - radius2 * Math.cos(curAngle * Math.PI / 180)) + mRadius;
            float y2 = (float) arcT + (float) (radiusT - radius2 * Math.sin(curAngle * Math.PI / 180));

            float x3 = (float) arcT + (float) (radiusT - textR * Math.cos(curAngle * Math.PI / 180)) + mRadius;
            float y3 = (float) arcT + (float) (radiusT - textR * Math.sin(curAngle * Math.PI / 180));
            // mPaintSpace is shared with the side dials, which set a smaller size, so the size is
            // reset for each tick.
            mPaintSpace.setTextSize(mSizeSpace);
            canvas.drawLine(x, y, x2, y2, mPaintSpace);
            if (isShowFloat) {
                canvas.drawText(df.format(mSpaceList.get(i)), x3, y3, mPaintSpace);
            } else {
                canvas.drawText(df2.format(mSpaceList.get(i)), x3, y3, mPaintSpace);
            }
            //绘制刻度之间的刻度
            if (i == mSpaceNum) continue;
            curAngle = sStartAngle + i * mSpaceAngle;
            radius2 = radiusT - 15;
            // Halfway angle, e.g. 12 degrees past tick i with the default 24-degree step; the
            // in-between tick is 15 px long.
            curAngle += mSpaceAngle / 2;
            x = (float) arcT + (float) (radiusT - radiusT * Math.cos(curAngle * Math.PI / 180)) + mRadius;
            y = (float) arcT + (float) (radiusT - radiusT * Math.sin(curAngle * Math.PI / 180));

            x2 = (float) arcT + (float) (radiusT - radius2 * Math.cos(curAngle * Math.PI / 180)) + mRadius;
            y2 = (float) arcT + (float) (radiusT - radius2 * Math.sin(curAngle * Math.PI / 180));
            canvas.drawLine(x, y, x2, y2, mPaintSpace2);
        }
    }

    /**
     * 左侧仪表刻度尺的绘制方法
     *
     * @param canvas  画布
     * @param radiusT 半径
     * @param arcT    圆弧宽度的一半
     */
    private void drawSpaceLeft(Canvas canvas, int radiusT, float arcT) {
        // Same layout as drawSpaceCenter, over -30..90 and with the side font size.
        for (int i = 0; i < mSpaceNumL + 1; i++) {
            //绘制刻度尺上的刻度
            int colorSide = (mSpaceValueL * i >= mValueWarnL) ? mColorArcSideWarn : mColorArcSide;
            mPaintSpace.setColor(colorSide);
            mPaintSpace2.setColor(colorSide);
            int radius2 = radiusT - 20;
            int textR = radiusT - 50;
            float curAngle = sStartAngleL + i * mSpaceAngleL;
            //让圆心的位置也参与到绘制中
            float offset = mOffsetRadius;

            float x = (float) arcT + (float) (radiusT - radiusT * Math.cos(curAngle * Math.PI / 180)) + offset;
            float y = (float) arcT + (float) (radiusT - radiusT * Math.sin(curAngle * Math.PI / 180)) + offset;

            float x2 = (float) arcT + (float) (radiusT - radius2 * Math.cos(curAngle * Math.PI / 180)) + offset;
            float y2 = (float) arcT + (float) (radiusT - radius2 * Math.sin(curAngle * Math.PI / 180)) + offset;

            float x3 = (float) arcT + (float) (radiusT - textR * Math.cos(curAngle * Math.PI / 180)) + offset;
            float y3 = (float) arcT + (float) (radiusT - textR * Math.sin(curAngle * Math.PI / 180)) + offset;
            // Side labels use mSizeSpaceLR; drawSpaceCenter resets the size for its own ticks.
            mPaintSpace.setTextSize(mSizeSpaceLR);
            canvas.drawLine(x, y, x2, y2, mPaintSpace);
            if (isShowFloat) {
                canvas.drawText(df.format(mSpaceListL.get(i)), x3, y3, mPaintSpace);
            } else {
                canvas.drawText(df2.format(mSpaceListL.get(i)), x3, y3, mPaintSpace);
            }
            //绘制刻度之间的刻度
            if (i == mSpaceNumL) continue;
            curAngle = sStartAngleL + i * mSpaceAngleL;
            radius2 = radiusT - 15;
            curAngle += mSpaceAngleL / 2;
            x = (float) arcT + (float) (radiusT - radiusT * Math.cos(curAngle * Math.PI / 180)) + offset;
            y = (float) arcT + (float) (radiusT - radiusT * Math.sin(curAngle * Math.PI / 180)) + offset;

            x2 = (float) arcT + (float) (radiusT - radius2 * Math.cos(curAngle * Math.PI / 180)) + offset;
            y2 = (float) arcT + (float) (radiusT - radius2 * Math.sin(curAngle * Math.PI / 180)) + offset;
            canvas.drawLine(x, y, x2, y2, mPaintSpace2);
        }
    }

    /**
     * 右侧仪表刻度尺的绘制方法
     *
     * @param canvas  画布
     * @param radiusT 半径
     * @param arcT    圆弧宽度的一半
     */
    private void drawSpaceRight(Canvas canvas, int radiusT, float arcT) {
        // Tick i sits at 90 + i · step degrees but is labeled with entry mSpaceNumR - i, so the
        // top shows the full scale and the lower-right end, 210, shows 0, matching setValueR.
        for (int i = 0; i < mSpaceNumR + 1; i++) {
            //绘制刻度尺上的刻度
            float curAngle = sStartAngleR + i * mSpaceAngleR;
            // The value at tick i is the full scale minus i steps, e.g. 10 ticks of 10 with
            // warning 80 color ticks 0, 1 and 2 (values 100, 90 and 80).
            int colorSide = (mSpaceNumR*mSpaceValueR-mSpaceValueR * i >= mValueWarnR) ? mColorArcSideWarn : mColorArcSide;
            mPaintSpace.setColor(colorSide);
            int radius2 = radiusT - 20;
            int textR = radiusT - 50;
            //让圆心的位置也参与到绘制中
            float offset = mOffsetRadius;

            // x is centered on 3 · mRadius shifted by arcT - 5, while y uses the same offset as
            // the left dial, placing the center near (3 · mRadius, mRadius).
            float x = (float) arcT + (float) ((mRadius*3) - radiusT * Math.cos(curAngle * Math.PI / 180)) -5;
            float y = (float) arcT + (float) (radiusT - radiusT * Math.sin(curAngle * Math.PI / 180)) + offset;

            float x2 = (float) arcT + (float) ((mRadius*3) - radius2 * Math.cos(curAngle * Math.PI / 180)) -5;
            float y2 = (float) arcT + (float) (radiusT - radius2 * Math.sin(curAngle * Math.PI / 180)) + offset;

            float x3 = (float) arcT + (float) ((mRadius*3) - textR * Math.cos(curAngle * Math.PI / 180)) -5;
            float y3 = (float) arcT + (float) (radiusT - textR * Math.sin(curAngle * Math.PI / 180)) + offset;
            // Reset because drawSpaceCenter also sets this shared paint's size.
            mPaintSpace.setTextSize(mSizeSpaceLR);
            canvas.drawLine(x, y, x2, y2, mPaintSpace);
            if (isShowFloat) {
                canvas.drawText(df.format(mSpaceListR.get(mSpaceNumR-i)), x3, y3, mPaintSpace);
            } else {
                canvas.drawText(df2.format(mSpaceListR.get(mSpaceNumR-i)), x3, y3, mPaintSpace);
            }

            // The in-between tick after i lies between values (n - i) and (n - i - 1) steps and
            // takes the color of the lower one, as on the other dials; it is computed before the
            // skip below, so at i == mSpaceNumR it goes unused.
            colorSide = (mSpaceNumR*mSpaceValueR-mSpaceValueR * (i+1) >= mValueWarnR) ? mColorArcSideWarn : mColorArcSide;
            mPaintSpace2.setColor(colorSide);
            //绘制刻度之间的刻度
            if (i == mSpaceNumR) continue;
            curAngle = sStartAngleR + i * mSpaceAngleR;
            // The halfway angle is added inline rather than by updating curAngle; the tick is 15
            // px long.
            x = (float) arcT + (float) ((mRadius*3) - radiusT * Math.cos((curAngle+mSpaceAngleR / 2) * Math.PI / 180)) -5;
            y = (float) arcT + (float) (radiusT - radiusT * Math.sin((curAngle+mSpaceAngleR / 2) * Math.PI / 180)) + offset;
            radius2 = radiusT - 15;
            x2 = (float) arcT + (float) ((mRadius*3) - radius2 * Math.cos((curAngle+mSpaceAngleR / 2) * Math.PI / 180)) -5;
            y2 = (float) arcT + (float) (radiusT - radius2 * Math.sin((curAngle+mSpaceAngleR / 2) * Math.PI / 180)) + offset;
            canvas.drawLine(x, y, x2, y2, mPaintSpace2);
        }
    }

    /**
     * 中间仪表的指针绘制
     *
     * @param radiusT 半径
     * @param arcT    圆弧宽度的一半
     */
    private void drawLineCenter(Canvas canvas, int radiusT, float arcT) {
        // The pointer color follows the animated readout, so it turns to the warning color once
        // the sweep passes the threshold, not when setValue is called.
        int colorSide = (mValue >= mValueWarn) ? mColorArcSideWarn : mColorArcSide;
        mPaintLine.setColor(colorSide);
        int wX = 5;
        float curAngle = mCurAngle;
        // The tip sits 90 px inside radiusT along the pointer angle; as with the ticks, points are
        // placed around (2 · mRadius, mRadius).
        float x = (float) arcT + (float) (radiusT - (radiusT - 90) * Math.cos(curAngle * Math.PI / 180)) + mRadius;
        float y = arcT + (float) (radiusT - (radiusT - 90) * Math.sin(curAngle * Math.PI / 180));

        // The two base corners lie 5 px from the center at right angles to the pointer, making a
        // thin triangle 10 px wide at the hub.
        float x2 = (float) arcT + (float) (radiusT - wX * Math.cos((curAngle - 90) * Math.PI / 180)) + mRadius;
        float y2 = arcT + (float) (radiusT - wX * Math.sin((curAngle - 90) * Math.PI / 180));

        float x3 = (float) arcT + (float) (radiusT - wX * Math.cos((curAngle + 90) * Math.PI / 180)) + mRadius;
        float y3 = arcT + (float) (radiusT - wX * Math.sin((curAngle + 90) * Math.PI / 180));

        // Triangle from the tip to both base corners and back to the tip.
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, mPaintLine);
        // Hub dot of radius 8 covers the triangle's base.
        canvas.drawCircle(mCenterX, mCenterY, 8, mPaintLine);
    }

    /**
     * 左侧仪表的指针绘制
     *
     * @param radiusT 半径
     * @param arcT    圆弧宽度的一半
     */
    private void drawLineLeft(Canvas canvas, int radiusT, float arcT) {
        // Same triangle as the center pointer, shifted by mOffsetRadius to center on (mRadius,
        // mRadius) and painted with the side paint.
        int colorSide = (mValueL >= mValueWarnL) ? mColorArcSideWarn : mColorArcSide;
        mPaintLineLR.setColor(colorSide);
        int wX = 5;
        float curAngle = mCurAngleL;
        //让圆心的位置也参与到绘制中
        float offset = mOffsetRadius;
        float x = (float) arcT + (float) (radiusT - (radiusT - 90) * Math.cos(curAngle * Math.PI / 180)) + offset;
        float y = arcT + (float) (radiusT - (radiusT - 90) * Math.sin(curAngle * Math.PI / 180)) + offset;

        float x2 = (float) arcT + (float) (radiusT - wX * Math.cos((curAngle - 90) * Math.PI / 180)) + offset;
        float y2 = arcT + (float) (radiusT - wX * Math.sin((curAngle - 90) * Math.PI / 180)) + offset;

        float x3 = (float) arcT + (float) (radiusT - wX * Math.cos((curAngle + 90) * Math.PI / 180)) + offset;
        float y3 = arcT + (float) (radiusT - wX * Math.sin((curAngle + 90) * Math.PI / 180)) + offset;

        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, mPaintLineLR);
        // Hub at (mRadius, mRadius); mRadius equals mCenterY because the height is 2 · mRadius.
        canvas.drawCircle(mRadius, mRadius, 8, mPaintLineLR);
    }

    /**
     * 右侧仪表的指针绘制
     *
     * @param radiusT 半径
     * @param arcT    圆弧宽度的一半
     */
    private void drawLineRight(Canvas canvas, int radiusT, float arcT) {
        // The right pointer shares its paint with the left one, so the color is set again here.
        int colorSide = (mValueR >= mValueWarnR) ? mColorArcSideWarn : mColorArcSide;
        mPaintLineLR.setColor(colorSide);
        int wX = 5;
        float curAngle = mCurAngleR;
        //让圆心的位置也参与到绘制中
        float offset = mOffsetRadius;
        // x is measured directly from 3 · mRadius, without the arcT - 5 shift used for the right
        // ticks.
        float x = (float) ((mRadius*3) - (radiusT - 90) * Math.cos(curAngle * Math.PI / 180));
        float y = arcT + (float) (radiusT - (radiusT - 90) * Math.sin(curAngle * Math.PI / 180)) + offset;

        float x2 = (float) ((mRadius*3) - wX * Math.cos((curAngle - 90) * Math.PI / 180));
        float y2 = arcT + (float) (radiusT - wX * Math.sin((curAngle - 90) * Math.PI / 180)) + offset;

        float x3 = (float) ((mRadius*3) - wX * Math.cos((curAngle + 90) * Math.PI / 180));
        float y3 = arcT + (float) (radiusT - wX * Math.sin((curAngle + 90) * Math.PI / 180)) + offset;

        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, mPaintLineLR);
        canvas.drawCircle((mRadius*3), mRadius, 8, mPaintLineLR);
    }

    /**
     * 绘制底部字符描述
     */
    private void drawText(Canvas canvas) {
        // Readout block: the value with one decimal at 1.4 · mRadius, the unit half a value-height
        // below, and the caption one unit-height further.
        int colorSide = (mValue >= mValueWarn) ? mColorArcSideWarn : mColorArcSide;
        mPaintLine.setColor(colorSide);
        // mPaintLine's text size changes three times here and stays at mSizeDesc afterwards; the
        // pointer paths do not use it.
        mPaintLine.setTextSize(mSizeValue);
        canvas.drawText(df.format(mValue), mCenterX, mRadius + mRadius * 0.4f, mPaintLine);
        mPaintLine.setTextSize(mSizeUnit);
        canvas.drawText(mStrUnit, mCenterX, mRadius + mRadius * 0.4f + mSizeValue / 2, mPaintLine);
        mPaintLine.setTextSize(mSizeDesc);
        canvas.drawText(mStrDescribe, mCenterX, mRadius + mRadius * 0.4f + mSizeValue / 2 + mSizeUnit, mPaintLine);
    }

    /**
     * 绘制左侧底部字符描述
     */
    private void drawTextL(Canvas canvas) {
        int colorSide = (mValueL >= mValueWarnL) ? mColorArcSideWarn : mColorArcSide;
        mPaintLineLR.setColor(colorSide);
        mPaintLineLR.setTextSize(mSizeValueLR);
        // Values above 100 drop the decimal, e.g. 123.4 shows as 123 and 99.5 as 99.5; x is 0.8 ·
        // mRadius, a little left of the left dial's center.
        if(mValueL>100){
            canvas.drawText(df2.format(mValueL), mRadius*0.8f, mRadius + mRadius * 0.45f, mPaintLineLR);
        }else{
            canvas.drawText(df.format(mValueL), mRadius*0.8f, mRadius + mRadius * 0.45f, mPaintLineLR);
        }
        mPaintLineLR.setTextSize(mSizeUnitLR);
        canvas.drawText(mStrUnitL, mRadius*0.8f, mRadius + mRadius * 0.45f + mSizeValueLR / 2, mPaintLineLR);
        mPaintLineLR.setTextSize(mSizeDescLR);
        canvas.drawText(mStrDescribeL, mRadius*0.8f, mRadius + mRadius * 0.45f + mSizeValueLR / 2 + mSizeUnitLR, mPaintLineLR);
    }

    /**
     * 绘制右侧底部字符描述
     */
    private void drawTextR(Canvas canvas) {
        int colorSide = (mValueR >= mValueWarnR) ? mColorArcSideWarn : mColorArcSide;
        mPaintLineLR.setColor(colorSide);
        mPaintLineLR.setTextSize(mSizeValueLR);
        // Same rule as the left readout, placed at 3.2 · mRadius, the mirror of 0.8 · mRadius
        // about the middle.
        if(mValueR>100){
            canvas.drawText(df2.format(mValueR), mRadius*3.2f, mRadius + mRadius * 0.45f, mPaintLineLR);
        }else{
            canvas.drawText(df.format(mValueR), mRadius*3.2f, mRadius + mRadius * 0.45f, mPaintLineLR);
        }
        mPaintLineLR.setTextSize(mSizeUnitLR);
        canvas.drawText(mStrUnitR, mRadius*3.2f, mRadius + mRadius * 0.45f + mSizeValueLR / 2, mPaintLineLR);
        mPaintLineLR.setTextSize(mSizeDescLR);
        canvas.drawText(mStrDescribeR, mRadius*3.2f, mRadius + mRadius * 0.45f + mSizeValueLR / 2 + mSizeUnitLR, mPaintLineLR);
    }

    /**
     * 将dp转化为像素
     */
    public static int dp2px(float dp) {
        // Uses the system display density rather than the view's resources; e.g. 12 dp at density
        // 1.5 is 18 + 0.5, truncated to 18, and 5 dp at 2.625 is 13.125 + 0.5, truncated to 13, so
        // the + 0.5 rounds to nearest for positive input.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
