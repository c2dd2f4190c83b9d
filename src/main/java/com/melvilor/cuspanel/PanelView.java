/*
 * Draws a circular gauge with a radial-gradient background, a 240-degree scale of ticks and
 * labels, and a triangular needle. Below the centre it shows the value text and a description.
 * initPanel sets the scale: how many ticks, the value step between them, the warning threshold,
 * unit and description. setValue clamps the value to that scale, converts it to a needle angle and
 * animates mCurAngle and mValue, while onDraw reads both each frame. Ticks, labels, text and
 * needle switch to the warning colour at or above the threshold. Paints are rebuilt on each
 * measure because the gradient depends on the view size.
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

public class PanelView extends View {

    /**
     * Angles run clockwise in this code's formulas. -30 lies at the lower left, 90 straight up and
     * 210 at the lower right, giving the 240-degree sweep that setValue hard-codes.
     */
    private static final int sStartAngle = -30;//起始角度
    private static final int sEndAngle = 210;//终止角度

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mCenterX = 0;
    private int mCenterY = 0;
    private int mRadius = 0;
    /**
     * Scales the gradient radius. At 1 the gradient reaches the circle's edge; at 0.5 the outer
     * half is plain mColorSide, because the shader uses CLAMP.
     */
    private float mRadiusParam;//半径系数

    //画笔
    private Paint mPaintCenter;//中心背景
    private Paint mPaintSide;//圆环
    private Paint mPaintSpace;//刻度线
    private Paint mPaintSpace2;//半刻度线
    private Paint mPaintSpaceText;//刻度标签文字
    private Paint mPaintLineText;//值
    private Paint mPaintLineText2;//单位
    private Paint mPaintLineText3;//描述
    private Paint mPaintLine;//指针

    //默认值
    private int   mColorCenter  = 0;
    private int   mColorSide    = 0;
    private int   mColorArcSide = 0;
    private int   mColorArcSideWarn = 0;
    private float mArcSideWidth = 0;
    private float mSizeValue;
    private float mSizeSpace;
    private float mSizeUnit;
    private float mSizeDesc;
    private boolean isShowFloat = false;

    //刻度设置
    private ArrayList<Float> mSpaceList = new ArrayList<>();
    /**
     * Needle angle in whole degrees. setValue's animation changes it and drawLine reads it.
     */
    private int mCurAngle = sStartAngle;
    private int mSpaceNum = 0;
    private float mSpaceValue = 0;
    private float mSpaceAngle = 0;//刻度间隔角度
    /**
     * Animated value, compared with mValueWarn in onDraw to choose the needle and text colour.
     */
    private Float mValue = 0f;
    /**
     * Text under the needle. It is set at once from the raw, unclamped value, so it can differ
     * from the needle during an animation or beyond the scale.
     */
    private String mValueStr = "0";
    private Float mValueWarn = 110f;
    private DecimalFormat df0 = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("0.0");
    private String mStrUnit = "";
    private String mStrDescribe = "";
    private ValueAnimator animator;

    public PanelView(Context context) {
        super(context);
        initSet(context,null,0,0);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context,attrs,0,0);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context,attrs,defStyleAttr,0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context,attrs,defStyleAttr,defStyleRes);
    }

    private void initSet(Context context, @Nullable AttributeSet attrs,int defStyleAttr,int defStyleRes){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.panel_view, defStyleAttr, defStyleRes);
        mColorCenter    = typedArray.getColor(R.styleable.panel_view_color_center,Color.WHITE);
        mColorSide      = typedArray.getColor(R.styleable.panel_view_color_side,Color.WHITE);
        mColorArcSide   = typedArray.getColor(R.styleable.panel_view_color_arc_side,Color.WHITE);
        mColorArcSideWarn   = typedArray.getColor(R.styleable.panel_view_color_arc_side_warn,Color.WHITE);
        mArcSideWidth   = typedArray.getDimension(R.styleable.panel_view_width_arc_side,dp2px(5));
        mSizeValue = typedArray.getDimension(R.styleable.panel_view_text_size_value, dp2px(40));
        mSizeSpace = typedArray.getDimension(R.styleable.panel_view_text_size_space, dp2px(12));
        mSizeUnit = typedArray.getDimension(R.styleable.panel_view_text_size_unit, dp2px(12));
        mSizeDesc = typedArray.getDimension(R.styleable.panel_view_text_size_desc, dp2px(12));
        mRadiusParam   = typedArray.getFloat(R.styleable.panel_view_radius_param,1f);
        // Default scale: ten steps of 10 (labels 0 to 100), with the warning colour from 80.
        initPanel(10,10f,80f,"","");
        typedArray.recycle();
    }

    /**
     * 表盘初始化
     * @param spaceNum  刻度数量
     * @param spaceValue    刻度实体单位值
     * @param warn  警告值，达到后切换颜色
     * @param unit  单位
     * @param describe  描述
     */
    public void initPanel(int spaceNum,float spaceValue,float warn,String unit, String describe){
        mSpaceList.clear();
        this.mStrUnit        = unit;
        this.mStrDescribe    = describe;
        this.mSpaceNum       = spaceNum;
        this.mSpaceValue     = spaceValue;
        this.mValueWarn      = warn;

        // spaceNum+1 labels, because both ends of the scale get one.
        for(int i=0;i<mSpaceNum+1;i++){
            mSpaceList.add(i * mSpaceValue + 0);
        }

        // Degrees between ticks; expects spaceNum greater than zero. For example, 240/10 gives 24
        // degrees.
        mSpaceAngle = (sEndAngle - sStartAngle) / (float) mSpaceNum;
    }

    public void showFloatSpace(){
        // Switches labels to one decimal place, and there is no setter to switch back. With a step
        // of 0.5, the default "0" format would draw 0.5 and 1.5 as "0" and "2", because
        // DecimalFormat rounds half to even.
        isShowFloat = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int minw = getSuggestedMinimumWidth();
        mViewWidth = getDefaultSize(minw, widthMeasureSpec);
        final int minh = getSuggestedMinimumHeight();
        mViewHeight = getDefaultSize(minh, heightMeasureSpec);
        mCenterX = mViewWidth / 2;
        mCenterY = mViewHeight / 2;
        // Radius comes from the width alone. Ticks, needle and text are placed around (mRadius,
        // mRadius), which matches the background circle's centre only when height equals width.
        mRadius = mViewWidth / 2;
        setMeasuredDimension(mViewWidth, mViewHeight);
        // Rebuilt on every measure, because the gradient needs the centre and radius just
        // computed.
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //中心背景
        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);
        mPaintCenter.setStyle(Paint.Style.FILL);
        // The colour runs from mColorCenter at the middle to mColorSide at mRadius×mRadiusParam.
        RadialGradient gradient = new RadialGradient(mCenterX,
                        mCenterY,
                        mRadius*mRadiusParam,
                        mColorCenter,
                        mColorSide,
                        Shader.TileMode.CLAMP);
        mPaintCenter.setShader(gradient);

        //圆环
        mPaintSide = new Paint();
        mPaintSide.setAntiAlias(true);
        mPaintSide.setStrokeWidth(mArcSideWidth);
        mPaintSide.setColor(mColorArcSide);
        mPaintSide.setStyle(Paint.Style.STROKE);

        //刻度短线
        mPaintSpace = new Paint();
        mPaintSpace.setAntiAlias(true);
        mPaintSpace.setStrokeWidth(8);
        mPaintSpace.setColor(mColorArcSide);
        mPaintSpace.setStrokeCap(Paint.Cap.ROUND);

        //半刻度线
        mPaintSpace2 = new Paint();
        mPaintSpace2.setAntiAlias(true);
        mPaintSpace2.setStrokeWidth(5);
        mPaintSpace2.setColor(mColorArcSide);
        mPaintSpace2.setStrokeCap(Paint.Cap.ROUND);

        //刻度标签文字
        mPaintSpaceText = new Paint();
        mPaintSpaceText.setAntiAlias(true);
        mPaintSpaceText.setColor(mColorArcSide);
        mPaintSpaceText.setStyle(Paint.Style.FILL);

        // Loaded from assets on each initPaint call and shared by all four text paints.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");

        mPaintSpaceText.setTypeface(typeFace);
        mPaintSpaceText.setTextAlign(Paint.Align.CENTER);
        mPaintSpaceText.setTextSize(mSizeSpace);

        //值
        mPaintLineText = new Paint();
        mPaintLineText.setAntiAlias(true);
        mPaintLineText.setColor(mColorArcSide);
        mPaintLineText.setStyle(Paint.Style.FILL);
        mPaintLineText.setTypeface(typeFace);
        mPaintLineText.setTextAlign(Paint.Align.CENTER);
        mPaintLineText.setTextSize(mSizeValue);

        //单位
        mPaintLineText2 = new Paint();
        mPaintLineText2.setAntiAlias(true);
        mPaintLineText2.setColor(mColorArcSide);
        mPaintLineText2.setStyle(Paint.Style.FILL);
        mPaintLineText2.setTypeface(typeFace);
        mPaintLineText2.setTextAlign(Paint.Align.CENTER);
        mPaintLineText2.setTextSize(mSizeUnit);

        //描述
        mPaintLineText3 = new Paint();
        mPaintLineText3.setAntiAlias(true);
        mPaintLineText3.setColor(mColorArcSide);
        mPaintLineText3.setStyle(Paint.Style.FILL);
        mPaintLineText3.setTypeface(typeFace);
        mPaintLineText3.setTextAlign(Paint.Align.CENTER);
        mPaintLineText3.setTextSize(mSizeDesc);

        //指针
        mPaintLine = new Paint();
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(5);
        mPaintLine.setColor(mColorArcSide);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //超过警戒变色
        int  curColor = mColorArcSide;
        // Float unboxing comparison: at the default warning value of 80, a value of exactly 80
        // already draws in the warning colour.
        if (mValue >= mValueWarn)
            curColor = mColorArcSideWarn;
        mPaintLine.setColor(curColor);
        mPaintLineText.setColor(curColor);
        mPaintLineText2.setColor(curColor);
        mPaintLineText3.setColor(curColor);

        //画背景
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaintCenter);

        //圆环宽度画在内部，所以坐标需要偏移定点
        float floatArcOffset = mArcSideWidth/2;
        // Inset by half the ring stroke width. The tick formulas then add floatArcOffset back, so
        // everything stays centred near mRadius while tick ends stay inside the view.
        int newRdius = (int) (mRadius - floatArcOffset);//偏移后的值

        //画刻度
        drawSpace(canvas, newRdius, floatArcOffset);

        //画指针
        drawLine(canvas, newRdius, floatArcOffset,mCurAngle);

        //写文字
        drawText(canvas);

    }


    public void setValue(float value) {

        // df0 rounds to whole numbers, half to even, so 2.5 is shown as "2".
        mValueStr = df0.format(value);

        float newValue;
        // Clamps to the scale's range [0, spaceNum×step]. With the defaults, 130 becomes 100 and
        // -5 becomes 0.
        if(value >= mSpaceNum*mSpaceValue){
            newValue = mSpaceNum*mSpaceValue;
        } else {
            newValue = value;
        }

        if(newValue<=0){
            newValue = 0;
        }

        // Maps the value linearly onto 240 degrees starting at -30. Maximum 100 with value 50
        // gives (int)120 - 30 = 90, pointing straight up; value 0 gives -30.
        int angle = (int)(newValue * 240/(mSpaceNum*mSpaceValue)) + sStartAngle;
        final float target = newValue;
        if(animator != null){
            animator.cancel();
        }
        // Starts from the current needle angle, so a new value set mid-animation continues from
        // where the needle is. Cancelling first stops two listeners from writing mCurAngle.
        animator = ValueAnimator.ofInt(mCurAngle,angle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());// 先加速后减速
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { //添加监听事件
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();//获取过度的数据
                mCurAngle = value;
                // The animated value is recovered from the whole-degree angle, so it is quantised
                // to max/240 per step; the last step takes the requested value itself.
                mValue = value == angle ? target : mSpaceNum*mSpaceValue * (mCurAngle - sStartAngle) /240;
                ViewCompat.postInvalidateOnAnimation(PanelView.this);//立即刷新
            }
        });
        animator.start();//开启动画

    }

    /**
     * 画刻度
     * @param canvas
     * @param newRdius
     * @param floatArcOffset
     */
    private void drawSpace(Canvas canvas, int newRdius, float floatArcOffset) {

        // 刻度线长度
        final int lineLength = 20;
        // 刻度值的长度
        final int textLength = 50;

        // Draws spaceNum+1 major ticks, each with its label, plus a half tick after every one but
        // the last.
        for (int i = 0; i < mSpaceNum+1; i++) {

            int  curColor = mColorArcSide;
            // Each tick chooses its colour by its own value: with the defaults, ticks 80, 90 and
            // 100 get the warning colour. The half tick after a tick uses that tick's colour.
            if (i * mSpaceValue >= mValueWarn)
                curColor = mColorArcSideWarn;
            mPaintSpace.setColor(curColor);
            mPaintSpace2.setColor(curColor);
            mPaintSpaceText.setColor(curColor);

            Double angle;
            float x1;//短线起始点X
            float y1;//短线起始点Y
            float x2;//短线结束点X
            float y2;//短线结束点Y
            float x3;//文本
            float y3;//文本
            // For example, tick i=2 with the defaults sits at 2×24 - 30 = 18 degrees.
            float a = i * mSpaceAngle + sStartAngle;
            angle = (double) a;
            // A point at distance d from the centre along angle a is (r - d·cos a, r - d·sin a)
            // plus the offset. Tick lines run from d = r inward to r-20px, and labels sit at
            // r-50px. These are raw pixels, not dp.
            x1 = (float) (newRdius - newRdius * Math.cos(angle * Math.PI / 180)) + floatArcOffset;
            y1 = (float) (newRdius - newRdius * Math.sin(angle * Math.PI / 180)) + floatArcOffset;
            x2 = (float) (newRdius - (newRdius - lineLength) * Math.cos(angle * Math.PI / 180)) + floatArcOffset;
            y2 = (float) (newRdius - (newRdius - lineLength) * Math.sin(angle * Math.PI / 180)) + floatArcOffset;
            x3 = (float) (newRdius - (newRdius - textLength) * Math.cos(angle * Math.PI / 180)) + floatArcOffset;
            y3 = (float) (newRdius - (newRdius - textLength) * Math.sin(angle * Math.PI / 180)) + floatArcOffset;
            //画刻度短线
            canvas.drawLine(x1, y1, x2, y2, mPaintSpace);
            //画刻度数字
            if(isShowFloat){
                // Labels come from mSpaceList rather than i×step, so they show exactly what
                // initPanel stored.
                canvas.drawText(df1.format(mSpaceList.get(i)), x3, y3, mPaintSpaceText);
            } else {
                canvas.drawText(df0.format(mSpaceList.get(i)), x3, y3, mPaintSpaceText);
            }
            //画半刻度线
            if(i != mSpaceNum){
                // Half ticks are 15px long, at the angle midway to the next tick, for example 30
                // degrees between 18 and 42.
                final int lineLength2 = 15;
                Double angle2 = (double) (a + mSpaceAngle /2);
                float start_x1 = (float) (newRdius - newRdius * Math.cos(angle2 * Math.PI / 180)) + floatArcOffset;
                float start_y1 = (float) (newRdius - newRdius * Math.sin(angle2 * Math.PI / 180)) + floatArcOffset;
                float end_x1 = (float) (newRdius - (newRdius - lineLength2) * Math.cos(angle2 * Math.PI / 180)) + floatArcOffset;
                float end_y1 = (float) (newRdius - (newRdius - lineLength2) * Math.sin(angle2 * Math.PI / 180)) + floatArcOffset;
                canvas.drawLine(start_x1, start_y1, end_x1, end_y1, mPaintSpace2);
            }
        }
    }

    /**
     * 画表针
     * @param canvas
     * @param newRdius
     * @param floatArcOffset
     */
    private void drawLine(Canvas canvas, int newRdius, float floatArcOffset, int curAngle) {
        // The needle's tip lies on the same angle formula at distance r-90px from the centre, so
        // it stays 90px inside the ring.
        int r = newRdius;//半径

        final int bottomR = 5;//指针底部半宽
        final int lineLength = 90;//指针尖端到圆环的距离

        //指针尖端
        Float x2 = (float) (r - (r - lineLength) * Math.cos(curAngle * Math.PI / 180)) + floatArcOffset;
        Float y2 = (float) (r - (r - lineLength) * Math.sin(curAngle * Math.PI / 180)) + floatArcOffset;
        //底部一侧
        float x3 = (float) (r - bottomR * Math.cos((curAngle-90) * Math.PI / 180))+ floatArcOffset;
        float y3 = (float) (r - bottomR * Math.sin((curAngle-90) * Math.PI / 180))+ floatArcOffset;
        //底部另一侧
        float x4 = (float) (r - bottomR * Math.cos((curAngle+90) * Math.PI / 180))+ floatArcOffset;
        float y4 = (float) (r - bottomR * Math.sin((curAngle+90) * Math.PI / 180))+ floatArcOffset;

        // The path goes tip → base side → other base side → tip, and the paint's FILL style fills
        // the triangle.
        Path linePath = new Path();
        linePath.moveTo(x2, y2);
        linePath.lineTo(x3, y3);
        linePath.lineTo(x4, y4);
        linePath.lineTo(x2, y2);
        linePath.close();
        canvas.drawPath(linePath, mPaintLine);

        //小圆点
        canvas.drawCircle(mRadius,mRadius, 8, mPaintLine);
    }




    /**
     * 写文字
     * @param canvas
     */
    private void drawText(Canvas canvas){
        int newRdius = mRadius;//半径

        // Value text baseline sits half a radius below the centre, at 1.5×mRadius from the top.
        canvas.drawText(mValueStr, newRdius, newRdius + newRdius*0.5f, mPaintLineText);
        // Description and unit are joined on one line. The line's size comes from mSizeDesc, while
        // its baseline is pushed down by mSizeUnit below 1.6×mRadius.
        canvas.drawText(mStrDescribe + mStrUnit , newRdius, newRdius + newRdius*0.6f + mSizeUnit, mPaintLineText3);
    }

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Same rounding as above: 5dp at density 3.0 gives 15.5, which becomes 15px.
        return (int) (dpValue * scale + 0.5f);
    }


}
