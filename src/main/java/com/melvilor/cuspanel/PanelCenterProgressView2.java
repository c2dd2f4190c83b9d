/*
 * Draws a dashboard: a central round gauge with a radial-gradient face, a 240-degree tick scale,
 * an animated needle and value text, and two vertical bar gauges on either side trimmed into
 * crescents around the dial. initPanel, initPanelL and initPanelR set each gauge's step count,
 * step value, warning value, unit and description. setValue, setValueL and setValueR animate
 * toward a new value over one second and request a redraw on each frame. onMeasure derives every
 * size from the width, rebuilds the paints and drops the cached bitmaps. onDraw then paints the
 * dial, ticks, needle, centre text and side bars in that order, reusing mPaintLine for the needle
 * and most text.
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
 * 自定义View仪表盘
 *
 */

public class PanelCenterProgressView2 extends View {
    /**
     * Log tag for the measure, layout and animation messages below.
     */
    public String TAG = "#自定义#";

    //自定义参数
    private int mViewWidth = 0, mViewHeight = 0;
    /**
     * Set in onMeasure from the width alone: the dial radius is a quarter of the width, so the
     * circle spans the middle half horizontally and the full view height.
     */
    private int mCenterX = 0, mCenterY = 0, mRadius = 0;
    /**
     * Multiplies mRadius to give the centre gradient's radius; at the default 1 the gradient
     * reaches mColorSide exactly at the circle's edge.
     */
    private float mRadiusParam = 0;
    private int mColorCenter = 0, mColorSide = 0;
    /**
     * mColorArcSide is the normal colour of ticks, needle and text; mColorArcSideWarn replaces it
     * once a value reaches its warning threshold.
     */
    private int mColorArcCir = 0, mColorArcSide = 0, mColorArcSideWarn = 0;
    /**
     * The Max/Mix pairs are the top and bottom colours of the side bars' vertical gradients; the
     * Low variants colour the unfilled background bars, and mColorProgressSpace colours the tick
     * lines across both.
     */
    private int mColorProgressSpace = 0, mColorProgressMax = 0, mColorProgressMaxLow = 0, mColorProgressMix = 0, mColorProgressMixLow = 0;
    private float mSizeValue, mSizeSpace, mSizeSpaceLR, mSizeUnit, mSizeDesc;
    private float mArcSideWidth = 0;
    /**
     * When true, centre tick labels use df with one decimal instead of df2.
     */
    private boolean isShowFloat = false;

    //自定义绘图
    private Paint mPaintCenter;
    /**
     * mPaintLine is shared by the needle, the centre text and all side-bar text, so each drawing
     * step sets the colour, and for text the size, before using it.
     */
    private Paint mPaintSpace, mPaintSpace2, mPaintLine, mPaintLineLR, mPaintLR, mPaintProgressSpace;

    //偏移量
    private int mOffsetRadius = 40;

    //刻度
    private ArrayList<Float> mSpaceList = new ArrayList<>();
    /**
     * Current needle angle in degrees, starting at the scale's zero; startAnim updates it each
     * frame, and it drives both the needle position and the centre value text.
     */
    private int mCurAngle = sStartAngle;
    /**
     * Points are placed at x = cx - r·cos(a), y = cy - r·sin(a), so -30 lies below-left of centre,
     * 90 straight up and 210 below-right: the scale runs clockwise over the top.
     */
    private static final int sStartAngle = -30;
    private static final int sEndAngle = 210;

    //可外部初始化的内容
    private int mSpaceNum = 0, mSpaceNumL = 10, mSpaceNumR = 10;
    /**
     * The L/R defaults give each side bar 10 steps of 100, a full scale of 1000, until initPanelL
     * or initPanelR replaces them.
     */
    private float mSpaceValue = 0, mSpaceValueL = 100, mSpaceValueR = 100, mSpaceAngle = 0;
    /**
     * mValueL and mValueR hold the bars' current animated values; in the needle, text and
     * bar-label checks, a warning value of 0 turns the warning colour off.
     */
    private Float mValue = 0f, mValueWarn = 0f, mValueL = 0f, mValueR = 0f, mValueWarnL = 0f, mValueWarnR = 0f;
    /**
     * df shows one decimal for animated values; df2 shows whole numbers for scale labels.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private DecimalFormat df2 = new DecimalFormat("0");
    /**
     * The left and right descriptions are drawn vertically, one character per line, beside each
     * bar.
     */
    private String mStrUnit = "", mStrUnitL = "", mStrUnitR = "", mStrDescribe = "", mStrDescribeL = "啊实打实的", mStrDescribeR = "阿萨的器";

    //记录方程参数
    private float mSizeTagLR = dp2px(14), mSizeValueLR = dp2px(20);
    /**
     * Loaded from the app's assets when the view is constructed, and applied to the tick and text
     * paints in initPaint.
     */
    private Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");


    public PanelCenterProgressView2(Context context) {
        super(context);
        initSet(context, null, 0, 0);
    }

    public PanelCenterProgressView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context, attrs, 0, 0);
    }

    public PanelCenterProgressView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelCenterProgressView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the panel_view attributes, with every colour defaulting to white and every size to a
     * dp value converted by dp2px, then installs a default centre scale.
     */
    private void initSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //获取参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.panel_view, defStyleAttr, defStyleRes);
        mColorArcCir = typedArray.getColor(R.styleable.panel_view_color_arc_cir, Color.WHITE);
        mColorCenter = typedArray.getColor(R.styleable.panel_view_color_center, Color.WHITE);
        mColorSide = typedArray.getColor(R.styleable.panel_view_color_side, Color.WHITE);
        mColorArcSide = typedArray.getColor(R.styleable.panel_view_color_arc_side, Color.WHITE);
        mColorArcSideWarn = typedArray.getColor(R.styleable.panel_view_color_arc_side_warn, Color.WHITE);
        mColorProgressMax = typedArray.getColor(R.styleable.panel_view_color_progress_max, Color.WHITE);
        mColorProgressMaxLow = typedArray.getColor(R.styleable.panel_view_color_progress_maxl, Color.WHITE);
        mColorProgressMix = typedArray.getColor(R.styleable.panel_view_color_progress_mix, Color.WHITE);
        mColorProgressMixLow = typedArray.getColor(R.styleable.panel_view_color_progress_mixl, Color.WHITE);
        mColorProgressSpace = typedArray.getColor(R.styleable.panel_view_color_progress_space, Color.WHITE);
        mArcSideWidth = typedArray.getDimension(R.styleable.panel_view_width_arc_side, dp2px(5));
        mSizeValue = typedArray.getDimension(R.styleable.panel_view_text_size_value, dp2px(30));
        mSizeSpace = typedArray.getDimension(R.styleable.panel_view_text_size_space, dp2px(12));
        mSizeUnit = typedArray.getDimension(R.styleable.panel_view_text_size_unit, dp2px(12));
        mSizeDesc = typedArray.getDimension(R.styleable.panel_view_text_size_desc, dp2px(12));
        // Side-bar tick text is 80% of the centre tick text size, so 9.6dp for the 12dp default.
        mSizeSpaceLR = mSizeSpace * 0.8f;
        mRadiusParam = typedArray.getFloat(R.styleable.panel_view_radius_param, 1f);
        //初始化数据
        initPanel(10, 10, 80, "", "");
        // The default scale set just above runs from 0 to 100 in ten steps of 10, with a warning
        // at 80; the TypedArray is released only after all reads are done.
        typedArray.recycle();
    }

    /**
     * 可外部初始化的方法 刻度信息
     *
     * @param num      间隔数量
     * @param value    间隔值
     * @param warn     警告值
     * @param unit     单位
     * @param describe 描述
     */
    public void initPanel(int num, float value, float warn, String unit, String describe) {
        // The tick value list is rebuilt from scratch, so a second call replaces the old scale
        // instead of appending to it.
        mSpaceList.clear();
        mStrUnit = unit;
        mStrDescribe = describe;
        mSpaceNum = num;
        mSpaceValue = value;
        mValueWarn = warn;
        // Stores num + 1 values, one per major tick including both ends: num 10 with value 10
        // gives 0, 10, … 100.
        for (int i = 0; i < mSpaceNum + 1; i++) {
            mSpaceList.add(i * mSpaceValue + 0f);
        }
        // sEndAngle - sStartAngle is the 240-degree sweep from -30 to 210, divided evenly between the
        // steps. For example, 10 steps gives 24 degrees per step. A num of 0 gives an infinite
        // step angle.
        mSpaceAngle = (float) (sEndAngle - sStartAngle) / mSpaceNum;
    }

    /**
     * 可外部初始化的方法 刻度信息 左
     *
     * @param num      间隔数量
     * @param value    间隔值
     * @param warn     警告值
     * @param unit     单位
     * @param describe 描述
     */
    public void initPanelL(int num, float value, float warn, String unit, String describe) {
        // Only the bar's scale is stored here; the maximum used when drawing is num × value, e.g.
        // 10 × 100 = 1000.
        mStrUnitL = unit;
        mStrDescribeL = describe;
        mSpaceNumL = num;
        mSpaceValueL = value;
        mValueWarnL = warn;
        // Drops the cached background bitmap because its tick lines depend on mSpaceNumL;
        // drawProgress rebuilds it on the next draw.
        mBitBgL = null;
    }

    /**
     * 可外部初始化的方法 刻度信息 右
     *
     * @param num      间隔数量
     * @param value    间隔值
     * @param warn     警告值
     * @param unit     单位
     * @param describe 描述
     */
    public void initPanelR(int num, float value, float warn, String unit, String describe) {
        mStrUnitR = unit;
        mStrDescribeR = describe;
        mSpaceNumR = num;
        mSpaceValueR = value;
        mValueWarnR = warn;
        // The right background is likewise rebuilt from mSpaceNumR on the next draw.
        mBitBgR = null;
    }

    /**
     * Derives the whole layout from the width, whatever height is offered: width 800 gives radius
     * 200, height 400 and centre (400, 200).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e(TAG, "测试日志 onMeasure");
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        Log.e(TAG, "测试日志 Mode = " + widthModel + ", Size = " + widthSize + ", AT_MOST = " + MeasureSpec.AT_MOST + ", EXACTLY = " + MeasureSpec.EXACTLY);

        //获取view 尺寸
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mCenterX = mViewWidth / 2;
        mRadius = mViewWidth / 4;
        mViewHeight = 2 * mRadius;
        mCenterY = mViewHeight / 2;
        // All cached bitmaps are sized from mRadius, so they are dropped whenever measuring may
        // change it.
        mBitCir = mBitBgL = mBitBgR = null;
        Log.e(TAG, "measuredWidth = " + mViewWidth + ", measuredHeight = " + mViewHeight);
        setMeasuredDimension(mViewWidth, mViewHeight);
        // The paints are built here because the centre gradient needs the centre and radius
        // measured just above.
        initPaint();
    }

    private void initPaint() {
        //中心
        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);
        mPaintCenter.setStyle(Paint.Style.FILL);
        //渐变填充
        RadialGradient radialGradient = new RadialGradient(mCenterX, mCenterY, mRadius * mRadiusParam, mColorCenter, mColorSide, Shader.TileMode.CLAMP);
        mPaintCenter.setShader(radialGradient);

        // mPaintLR is the layer paint in drawProgress and carries the DST_OUT mode while each
        // circular cutout is drawn.
        mPaintLR = new Paint();
        mPaintLR.setColor(Color.WHITE);
        mPaintLR.setStyle(Paint.Style.FILL_AND_STROKE);


        //刻度绘制画笔
        mPaintSpace = new Paint();
        mPaintSpace.setAntiAlias(true);
        mPaintSpace.setStrokeWidth(7);
        mPaintSpace.setColor(mColorArcSide);
        mPaintSpace.setStrokeCap(Paint.Cap.ROUND);
        mPaintSpace.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintSpace.setStyle(Paint.Style.FILL);
        mPaintSpace.setTypeface(typeFace);
        mPaintSpace.setTextAlign(Paint.Align.CENTER);
        mPaintSpace.setTextSize(mSizeSpace);
        mPaintSpace2 = new Paint();
        mPaintSpace2.setAntiAlias(true);
        mPaintSpace2.setStrokeWidth(4);
        mPaintSpace2.setColor(mColorArcSide);
        mPaintSpace2.setStrokeCap(Paint.Cap.ROUND);
        mPaintSpace2.setShadowLayer(10, 0, 0, Color.WHITE);

        //进度刻度线
        mPaintProgressSpace = new Paint();
        mPaintProgressSpace.setAntiAlias(true);
        mPaintProgressSpace.setStrokeWidth(4);
        mPaintProgressSpace.setColor(mColorProgressSpace);
        mPaintProgressSpace.setStrokeCap(Paint.Cap.ROUND);

        //表针绘制画笔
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

        //表针绘制画笔
        mPaintLineLR = new Paint();
        mPaintLineLR.setStyle(Paint.Style.FILL);
        mPaintLineLR.setAntiAlias(true);
        mPaintLineLR.setStrokeWidth(5);
        mPaintLineLR.setColor(mColorArcSide);
        mPaintLineLR.setStrokeCap(Paint.Cap.ROUND);
        mPaintLineLR.setShadowLayer(10, 0, 0, Color.WHITE);
        mPaintLineLR.setTypeface(typeFace);
        mPaintLineLR.setTextAlign(Paint.Align.CENTER);
        mPaintLineLR.setTextSize(mSizeSpaceLR);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.e(TAG, "测试日志 onLayout");
    }

    /**
     * The side bars come last; their cutout happens in a separate layer, so it does not erase the
     * dial drawn first.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制方式 全局参数
        float w = mArcSideWidth / 2;
        //中心背景
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaintCenter);
        // Ticks sit on a circle shrunk by half the arc side width, so their outer ends stay inside
        // the background circle.
        int radius = (int) (mRadius - w);
        //绘制刻线
        drawSpaceCenter(canvas, radius, w);
        //绘制指针
        drawLineCenter(canvas, radius, w);
        //绘制字符
        drawTextCenter(canvas);

        //绘制两边进度
        drawProgress(canvas);
    }


    /**
     * mBitCir and the two background bitmaps are cached until onMeasure or initPanelL/R sets them
     * to null; the value bitmaps are rebuilt on every draw.
     */
    public Bitmap mBitCir = null, mBitBgL = null, mBitBgR = null, mBitValueL = null, mBitValueR = null;
    /**
     * Description layout in multiples of mSizeTagLR: the first character's baseline is 3 sizes
     * from the top, and each next one is 2 sizes lower.
     */
    private float mParamTitleTopL = 3f, mParamTitleSpaceL = 2f, mParamTitleTopR = 3f, mParamTitleSpaceR = 2f;

    /**
     * Each bar is a square 1.5 × mRadius on a side, and a circle of radius 1.25 × mRadius centred
     * on the dial is erased from it, leaving a crescent outside the dial. For mRadius 200 the bars
     * are 300 px squares at x 100 and x 400, and the cutout radius is 250.
     */
    public void drawProgress(Canvas canvas) {
        int width = 2 * mRadius;
        float sPadding = mRadius * 0.5f;
        float tbPadding = mRadius * 0.08f;
        // sPadding is also the left bar's x; the right bar starts at the centre line, x = 2 ×
        // mRadius.
        int bWidth = (int) (width - sPadding), Height = (int) (2 * mRadius - sPadding);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Bars and cutouts go into an offscreen layer so DST_OUT erases only bar pixels;
        // restoreToCount then composites the result over the dial.
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaintLR, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        //背景
        LinearGradient mShaderRectBgL = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMaxLow, mColorProgressMixLow, Shader.TileMode.CLAMP);
        //数值
        LinearGradient mShaderRectValueL = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMax, mColorProgressMix, Shader.TileMode.CLAMP);

        // In bitmap coordinates each gradient runs from the Max colour at y 0 to the Mix colour at
        // 0.8 × view height and is clamped below that; x is fixed, so colour changes only
        // vertically.
        LinearGradient mShaderRectBgR = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMaxLow, mColorProgressMixLow, Shader.TileMode.CLAMP);
        LinearGradient mShaderRectValueR = new LinearGradient(mRadius * 3.5f, 0, mRadius * 3.5f, mViewHeight * 0.8f, mColorProgressMax, mColorProgressMix, Shader.TileMode.CLAMP);
        //第一步
        if (mBitCir == null) {
            // The mask is 2.5 × mRadius square with an inscribed circle, so drawn at (0.75R,
            // -0.25R) its centre lands on the dial centre (2R, R).
            mBitCir = createBitmapCir((int) (2.5 * mRadius), (int) (2.5 * mRadius));
        }
        //绘制背景 右边
        if (mBitBgR == null) {
            mBitBgR = createBitmapRect(bWidth, Height, mShaderRectBgR, false);
        }
        canvas.drawBitmap(mBitBgR, width, tbPadding, mPaintLR);
        //绘制空心圆
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // DST_OUT keeps destination pixels only where the source is transparent, so the opaque
        // circle erases the bar inside it; the mode is cleared straight after so the next bar
        // draws normally.
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);
        //绘制结束

        //绘制数值 右边
        int mAllValueR = (int) (mSpaceValueR * (float) mSpaceNumR);
        // Fill fraction of the right bar: 250 on the default 1000 scale gives 0.25; anything above
        // the maximum is held at 1.
        float v = (mValueR / (float) mAllValueR);
        v = (v > 1f) ? 1f : v;
        // Recycles the previous frame's value bitmap before a new one replaces it.
        if (mBitValueR != null) {
            mBitValueR.recycle();
        }
        mBitValueR = createBitmapRectCur(bWidth, Height, mShaderRectValueR, v, false);
        canvas.drawBitmap(mBitValueR, width, tbPadding, mPaintLR);
        //绘制空心圆
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The cutout is applied again after each bar bitmap, so the fill drawn over the background
        // is trimmed to the same crescent.
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);
        //绘制结束

        //第二步
        //绘制背景 左边
        if (mBitBgL == null) {
            // Built with isL true, so its tick lines follow mSpaceNumL.
            mBitBgL = createBitmapRect(bWidth, Height, mShaderRectBgL, true);
        }
        // The left bar ends at the centre line, where the right bar starts; the cutout covers the
        // whole seam.
        canvas.drawBitmap(mBitBgL, sPadding, tbPadding, mPaintLR);
        //绘制空心圆
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);
        //绘制结束

        //绘制数值 左边
        int mAllValueL = (int) (mSpaceValueL * (float) mSpaceNumL);
        float v1 = (mValueL / (float) mAllValueL);
        v1 = (v1 > 1f) ? 1f : v1;
        if (mBitValueL != null) {
            mBitValueL.recycle();
        }
        mBitValueL = createBitmapRectCur(bWidth, Height, mShaderRectValueL, v1, true);
        canvas.drawBitmap(mBitValueL, sPadding, tbPadding, mPaintLR);
        //绘制空心圆
        mPaintLR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mBitCir, mRadius * 0.75f, -mRadius * 0.25f, mPaintLR);
        mPaintLR.setXfermode(null);

        //绘制结束
        canvas.restoreToCount(saveLayer);


        //绘制刻度
        mPaintLine.setTextSize(mSizeTagLR);
        //左
        float mapSpace = 0.5f, mapSpace2 = 0.5f;
        // Fraction of the bar height for the middle label: the warning value if it is set and
        // below the maximum, otherwise half the steps by integer division. 10 steps give 0.5; 5
        // steps give 2 / 5 = 0.4.
        if (mValueWarnL != 0 && mValueWarnL < mAllValueL) {
            mapSpace = mValueWarnL / (float) mAllValueL;
        } else {
            mapSpace = (float) (mSpaceNumL / 2) / (float) mSpaceNumL;
        }
        // The top label shows the maximum and takes the warning colour only once the value has
        // reached it.
        if (mValueL >= mAllValueL) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // Left labels sit at x 0.35 × mRadius; the top baseline is at 0.12 × mRadius, and "0" is
        // one bar height lower.
        canvas.drawText(df2.format(mAllValueL), sPadding * 0.7f, mRadius * 0.12f, mPaintLine);

        // && binds tighter than ||, so this reads (value ≥ warning and warning set) or value ≥
        // maximum.
        if (mValueL >= mValueWarnL && mValueWarnL != 0 || mValueL >= mAllValueL) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // The middle label shows maximum × fraction, placed (1 - fraction) of a bar height below
        // the top label: a warning of 800 on 1000 over a 300 px bar sits 60 px down.
        canvas.drawText(df2.format(mAllValueL * mapSpace), sPadding * 0.7f, mRadius * 0.12f + bWidth * (1 - mapSpace), mPaintLine);
        canvas.drawText("0", sPadding * 0.7f, mRadius * 0.12f + bWidth, mPaintLine);
        //右
        if (mValueWarnR != 0 && mValueWarnR < mAllValueR) {
            mapSpace2 = mValueWarnR / (float) mAllValueR;
        } else {
            mapSpace2 = (float) (mSpaceNumR / 2) / (float) mSpaceNumR;
        }
        if (mValueR >= mAllValueR) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        // Right labels sit at x 3.65 × mRadius, beside the right bar.
        canvas.drawText(df2.format(mAllValueR), mRadius * 3 + (sPadding * 0.3f + sPadding), mRadius * 0.12f, mPaintLine);

        if (mValueR >= mValueWarnR && mValueWarnR != 0 || mValueR >= mAllValueR) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        canvas.drawText(df2.format(mAllValueR * mapSpace2), mRadius * 3 + (sPadding * 0.3f + sPadding), mRadius * 0.12f + bWidth * (1 - mapSpace2), mPaintLine);
        canvas.drawText("0", mRadius * 3 + (sPadding * 0.3f + sPadding), mRadius * 0.12f + bWidth, mPaintLine);

        //绘制数值
        mPaintLine.setTextSize(mSizeValueLR);
        //左
        if (mValueL >= mAllValueL || mValueL >= mValueWarnL && mValueWarnL != 0) {
            // The bar's current value is drawn under its bar at y 1.8 × mRadius, coloured by the
            // same test as the middle label.
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        canvas.drawText(df.format(mValueL) + mStrUnitL, sPadding + sPadding / 3, mRadius * 0.3f + bWidth, mPaintLine);

        //绘制文字 左
        mPaintLine.setTextSize(mSizeTagLR);
        // Each character is drawn on its own at a fixed x, so the text runs downward: with a 14dp
        // tag size the baselines fall at 42dp, 70dp, 98dp and so on.
        char[] charsL = mStrDescribeL.toCharArray();
        float sSj = mSizeTagLR * mParamTitleTopL, sSj2;
        for (int i = 0; i < charsL.length; i++) {
            sSj2 = mSizeTagLR * mParamTitleSpaceL * i;
            canvas.drawText(String.valueOf(charsL[i]), sPadding * 0.2f, sSj2 + sSj, mPaintLine);
        }

        //right
        mPaintLine.setTextSize(mSizeValueLR);
        if (mValueR >= mAllValueR || mValueR >= mValueWarnR && mValueWarnR != 0) {
            mPaintLine.setColor(mColorArcSideWarn);
        } else {
            mPaintLine.setColor(mColorArcSide);
        }
        canvas.drawText(df.format(mValueR) + mStrUnitR, sPadding * 2 / 3 + mRadius * 3, mRadius * 0.3f + bWidth, mPaintLine);

        //绘制文字 右
        mPaintLine.setTextSize(mSizeTagLR);
        char[] charsR = mStrDescribeR.toCharArray();
        sSj = mSizeTagLR * mParamTitleTopR;
        for (int i = 0; i < charsR.length; i++) {
            sSj2 = mSizeTagLR * mParamTitleSpaceR * i;
            // The right description column is at 3.9 × mRadius, just inside the view's right edge
            // at 4 × mRadius.
            canvas.drawText(String.valueOf(charsR[i]), sPadding * 0.8f + sPadding + mRadius * 3, sSj2 + sSj, mPaintLine);
        }

    }


    //创建对比图
    public Bitmap createBitmapCir(int bWidth, int bHeight) {
        // Builds the cutout mask: an opaque white circle inscribed in a transparent bitmap; only
        // its alpha matters to DST_OUT.
        Bitmap bg = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bg);
        //绘制底部图层 背景
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        mCanvas.drawCircle(bWidth / 2, bHeight / 2, bWidth / 2, paint);
        return bg;
    }


    //创建背景
    public Bitmap createBitmapRect(int bWidth, int bHeight, Shader shader, boolean isL) {
        // The gradient fills the whole bitmap, then markNum - 1 horizontal lines split it into
        // markNum equal bands.
        Bitmap bg = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bg);
        //绘制底部图层 背景
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        mCanvas.drawRect(new Rect(0, 0, bWidth, bHeight), paint);
        //绘制刻度线
        int markNum;
        if (isL) {
            markNum = mSpaceNumL;
        } else {
            markNum = mSpaceNumR;
        }
        // The tick spacing is the bar height over the step count, so the ticks span the bar evenly.
        float ySj = (float) bHeight / markNum;
        // Starting at 1 and stopping before markNum skips the top and bottom edges: 10 steps over
        // 150 px give lines at 15, 30, … 135. With 0 or 1 steps no line is drawn.
        for (int i = 1; i < markNum; i++) {
            mCanvas.drawLine(0, i * ySj, bWidth, i * ySj, mPaintProgressSpace);
        }
        return bg;
    }

    //创建数值
    public Bitmap createBitmapRectCur(int bWidth, int bHeight, Shader shader, float v, boolean isL) {
        // Works like createBitmapRect, except the gradient fills only the bottom fraction v,
        // leaving the rest transparent so the background shows through.
        Bitmap bg = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bg);
        //绘制底部图层 背景
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The fill's top edge is bHeight × (1 - v): v 0.25 on 150 px fills from 112 down, since
        // the int cast truncates 112.5.
        mCanvas.drawRect(new Rect(0, (int) (bHeight * (1 - v)), bWidth, bHeight), paint);
        //绘制刻度线
        int markNum;
        if (isL) {
            markNum = mSpaceNumL;
        } else {
            markNum = mSpaceNumR;
        }
        float ySj = (float) bHeight / markNum;
        for (int i = 1; i < markNum; i++) {
            mCanvas.drawLine(0, i * ySj, bWidth, i * ySj, mPaintProgressSpace);
        }
        return bg;
    }


    //刷新表盘数值
    public void setValue(float value) {
        // Maps the value onto the 240-degree sweep, truncated to whole degrees: on the default
        // 0–100 scale, 50 gives 120 - 30 = 90, straight up. Values are not clamped, so one past
        // the maximum gives an angle beyond 210.
        int endAngle = (int) (240 * (value) / (mSpaceNum * mSpaceValue)) + sStartAngle;
        // Starts from the needle's current angle, so a value set mid-animation continues from
        // where the needle is.
        startAnim(mCurAngle, endAngle);
        Log.e(TAG, "动画过程：" + mCurAngle + " >>> " + endAngle + " // " + value);
    }

    //刷新表盘数值
    private ValueAnimator animator;
    /**
     * Cancels any running needle animation first, so only one animator writes mCurAngle.
     */
    private void startAnim(int startAngle, int endAngle) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(startAngle, endAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurAngle = (int) valueAnimator.getAnimatedValue();
                // Inverts setValue's mapping so the centre text tracks the needle: angle 90 on
                // 0–100 gives 100 × 120 / 240 = 50. Because angles are whole degrees, setting 51
                // ends at 122 degrees and shows 50.8.
                mValue = (float) (mSpaceNum * mSpaceValue * (mCurAngle + Math.abs(sStartAngle)) / 240);
                ViewCompat.postInvalidateOnAnimation(PanelCenterProgressView2.this);
            }
        });
        animator.start();
    }

    //刷新表盘数值
    private ValueAnimator animatorL;

    /**
     * Animates the left value from what it currently shows to the new one over one second,
     * cancelling any earlier left animation so only one writes mValueL.
     */
    public void setValueL(float value) {
        if (animatorL != null) {
            animatorL.cancel();
        }
        animatorL = ValueAnimator.ofFloat(mValueL, value);
        animatorL.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorL.setDuration(1000);
        animatorL.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mValueL = (float) valueAnimator.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(PanelCenterProgressView2.this);
            }
        });
        animatorL.start();
    }

    private ValueAnimator animatorR;

    /**
     * Same as setValueL, for the right bar and mValueR.
     */
    public void setValueR(float value) {
        if (animatorR != null) {
            animatorR.cancel();
        }
        animatorR = ValueAnimator.ofFloat(mValueR, value);
        animatorR.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorR.setDuration(1000);
        animatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mValueR = (float) valueAnimator.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(PanelCenterProgressView2.this);
            }
        });
        animatorR.start();
    }

    //绘制刻度线
    private void drawSpaceCenter(Canvas canvas, int radius, float w) {
        // Draws mSpaceNum + 1 labelled major ticks, plus a minor tick halfway between each
        // neighbouring pair: 10 steps give 11 major and 10 minor ticks.
        for (int i = 0; i < mSpaceNum + 1; i++) {
            //颜色判定
            int color = (mSpaceValue * i >= mValueWarn) ? mColorArcSideWarn : mColorArcSide;
            // A tick takes the warning colour once its own scale value reaches mValueWarn; with
            // the defaults that is 80, 90 and 100.
            mPaintSpace.setColor(color);
            mPaintSpace2.setColor(color);
            //标识线数据
            int yM = 20, yN = 50;
            // Tick i sits at -30 + i × step angle: with 10 steps, tick 5 is at 90, the top of the
            // dial.
            float mAngle = i * mSpaceAngle + sStartAngle;
            // The centre (radius + w + mRadius, radius + w) equals (2 × mRadius, mRadius); point 1
            // lies on the tick circle, point 2 20 px inward (the tick's inner end) and point 3 50
            // px inward (the label anchor).
            float X1 = (float) (radius - radius * Math.cos(mAngle * Math.PI / 180)) + w + mRadius;
            float Y1 = (float) (radius - radius * Math.sin(mAngle * Math.PI / 180)) + w + 0;
            float X2 = (float) (radius - (radius - yM) * Math.cos(mAngle * Math.PI / 180)) + w + mRadius;
            float Y2 = (float) (radius - (radius - yM) * Math.sin(mAngle * Math.PI / 180)) + w + 0;
            float X3 = (float) (radius - (radius - yN) * Math.cos(mAngle * Math.PI / 180)) + w + mRadius;
            float Y3 = (float) (radius - (radius - yN) * Math.sin(mAngle * Math.PI / 180)) + w + 0;
            //绘制
            mPaintSpace.setTextSize(mSizeSpace);
            canvas.drawLine(X1, Y1, X2, Y2, mPaintSpace);
            if (isShowFloat) {
                canvas.drawText(df.format(mSpaceList.get(i)), X3, Y3, mPaintSpace);
            } else {
                canvas.drawText(df2.format(mSpaceList.get(i)), X3, Y3, mPaintSpace);
            }
            //绘制刻度线
            if (i != mSpaceNum) {
                // No minor tick follows the last major tick; each one is 15 px long, half a step
                // past tick i.
                float mAngle2 = mAngle + mSpaceAngle / 2f;
                X1 = (float) (radius - radius * Math.cos(mAngle2 * Math.PI / 180)) + w + mRadius;
                Y1 = (float) (radius - radius * Math.sin(mAngle2 * Math.PI / 180)) + w + 0;
                X2 = (float) (radius - (radius - 15) * Math.cos(mAngle2 * Math.PI / 180)) + w + mRadius;
                Y2 = (float) (radius - (radius - 15) * Math.sin(mAngle2 * Math.PI / 180)) + w + 0;
                canvas.drawLine(X1, Y1, X2, Y2, mPaintSpace2);
            }
        }
    }

    //绘制表盘指针
    private void drawLineCenter(Canvas canvas, int radius, float w) {
        // The needle colour follows the animated centre value.
        int color = (mValue >= mValueWarn && mValueWarn != 0) ? mColorArcSideWarn : mColorArcSide;
        mPaintLine.setColor(color);
        //线长
        int yM = 90;
        // The needle is a triangle: its tip is 90 px inside the tick circle along mCurAngle, and
        // its two base points lie 5 px either side of the centre at right angles, giving a 10 px
        // base.
        int lW = 5;
        float X1_Cur = (float) (radius - (radius - yM) * Math.cos(mCurAngle * Math.PI / 180)) + w + mRadius;
        float Y1_Cur = (float) (radius - (radius - yM) * Math.sin(mCurAngle * Math.PI / 180)) + w + 0;

        float X2_Cur = (float) (radius - lW * Math.cos((mCurAngle - 90) * Math.PI / 180)) + w + mRadius;
        float Y2_Cur = (float) (radius - lW * Math.sin((mCurAngle - 90) * Math.PI / 180)) + w + 0;

        float X3_Cur = (float) (radius - lW * Math.cos((mCurAngle + 90) * Math.PI / 180)) + w + mRadius;
        float Y3_Cur = (float) (radius - lW * Math.sin((mCurAngle + 90) * Math.PI / 180)) + w + 0;

        Path mPathline = new Path();
        mPathline.moveTo(X1_Cur, Y1_Cur);
        mPathline.lineTo(X2_Cur, Y2_Cur);
        mPathline.lineTo(X3_Cur, Y3_Cur);
        mPathline.lineTo(X1_Cur, Y1_Cur);
        mPathline.close();
        canvas.drawPath(mPathline, mPaintLine);
        // An 8 px-radius hub covers the needle's base at the dial centre.
        canvas.drawCircle(mCenterX, mCenterY, 8, mPaintLine);
    }

    //绘制表盘文字
    private void drawTextCenter(Canvas canvas) {
        // Centred on mCenterX: the value baseline is at 1.4 × mRadius, the unit half a value size
        // lower, and the description one unit size below that.
        int color = (mValue >= mValueWarn && mValueWarn != 0) ? mColorArcSideWarn : mColorArcSide;
        mPaintLine.setColor(color);
        //数值
        mPaintLine.setTextSize(mSizeValue);
        canvas.drawText(df.format(mValue), mCenterX, mRadius + mRadius * 0.4f, mPaintLine);
        //单位
        mPaintLine.setTextSize(mSizeUnit);
        canvas.drawText(mStrUnit, mCenterX, mRadius + mRadius * 0.4f + mSizeValue / 2, mPaintLine);
        //描述
        mPaintLine.setTextSize(mSizeDesc);
        canvas.drawText(mStrDescribe, mCenterX, mRadius + mRadius * 0.4f + mSizeValue / 2 + mSizeUnit, mPaintLine);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(float dpValue) {
        // Uses the system display density rather than the view's context: at density 2.75, 14dp
        // gives 38.5 + 0.5 = 39 px after truncation.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
