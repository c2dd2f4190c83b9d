/*
 * Draws a semicircular gauge: a radial-gradient disc centred on the bottom edge, a 120-degree
 * scale of labelled major and minor ticks, a triangular needle, and text readouts for a main value
 * plus a smaller value at bottom left and bottom right. Construction reads colours, sizes and a
 * gradient factor from XML attributes, then applies a default scale through initPanel. onMeasure
 * derives the circle geometry from the width and rebuilds the paints, and onDraw reads that shared
 * state. setValue, setValueL and setValueR each start a ValueAnimator whose updates write the
 * displayed fields and request a redraw.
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

/**
 * 梯形半圆显示屏(梯形时参数 radius 和 时间估值 要修改成适当的值)
 */
public class PanelScreenView extends View {

    //尺寸
    private int mViewWidth = 0,mViewHeight=0;
    /**
     * All three are set in onMeasure. mRadius is chosen so the circle meets the left and right
     * view edges at the 30-degree start angle, and mSideH is how far above the bottom that meeting
     * point lies.
     */
    private int mCenterX = 0,mSideH=0,mRadius=0;
    /**
     * Scales the background gradient radius relative to mRadius; defaults to 1.0 from the
     * radius_param attribute.
     */
    private float mRadiusParam = 0f;
    //颜色
    private int mColorCenter = 0,mColorArcCir = 0,mColorSide=0,mColorArcSide=0,mColorArcSideWarn=0;
    //大小
    private float mArcSideWidth = 0f;
    /**
     * mSizeValueLR is not read from an attribute but derived as 0.8 times mSizeValue; it sizes the
     * two bottom readouts.
     */
    private float mSizeValue,mSizeValueLR,mSizeUnit,mSizeDesc,mSizeSpace;
    //小数点
    private boolean isShowFloat = false;

    //画笔
    private Paint mPaintCenter,mPaintSide,mPaintSpace,mPaintSpace2,mPaintSpaceText;
    /**
     * mPaintLineText is shared by the main value and both bottom values, and drawText switches its
     * text size between them.
     */
    private Paint mPaintLine,mPaintLineText,mPaintLineText2,mPaintLineText3;
    //边弧半圆开始角度
    private static final int sStartAngle = 30;
    /**
     * In the drawing formulas 30 degrees lies at lower left, 90 straight up and 150 at lower
     * right, giving a 120-degree sweep that increases left to right.
     */
    private static final int sEndAngle = 150;
    //当前角度 (30~150)
    private int mCurAngle = sStartAngle;
    //刻度分成几份
    private int mSpaceNum = 0;
    //刻度之间差值
    private float mSpaceValue = 0;
    //刻度线之间角度差值
    private float mSpaceAngle = 0;
    //刻度列表
    private ArrayList<Float> mSpaceList = new ArrayList<>();
    //当前刻度值(mValueBottomLeft mValueBottomRight 左下角 和右下 角值)
    private Float mValue = 0f,mValueWarn = 110f,mValueBottomLeft = 0f,mValueBottomRight=0f;
    //一位小数
    private DecimalFormat df = new DecimalFormat("0.0");
    //整数
    private DecimalFormat df2 = new DecimalFormat("0");
    //单位
    private String mStrUnit = "",mStrUnitL="",mStrUnitR="";
    //描述
    private String mStrDescribe = "",mStrDescribeL = "",mStrDescribeR = "";
    //字体样式
    private Typeface typeFace;
    //动画
    private ValueAnimator animator,animatorL,animatorR;

    /**
     * Each constructor passes its styling arguments on to initSet, so attributes are read the same
     * way however the view is created.
     */
    public PanelScreenView(Context context) {
        super(context);
        initSet(context, null, 0,0);
    }

    public PanelScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSet(context, attrs, 0,0);
    }

    public PanelScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSet(context, attrs, defStyleAttr,0);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSet(context, attrs, defStyleAttr,defStyleRes);
    }

    /**
     * Reads every styled attribute with white colours and dp-based sizes as defaults, applies a
     * default scale, and only then recycles the TypedArray.
     */
    private void initSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){

        //绘图初始化
        typeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/LCDN.TTF");

        //控件初始化
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.panel_view, defStyleAttr, defStyleRes);
        mColorArcCir = typedArray.getColor(R.styleable.panel_view_color_arc_cir, Color.WHITE);
        mColorCenter = typedArray.getColor(R.styleable.panel_view_color_center, Color.WHITE);
        mColorSide = typedArray.getColor(R.styleable.panel_view_color_side, Color.WHITE);
        mColorArcSide = typedArray.getColor(R.styleable.panel_view_color_arc_side, Color.WHITE);
        mColorArcSideWarn = typedArray.getColor(R.styleable.panel_view_color_arc_side_warn, Color.WHITE);
        // Defaults pass through dp2px; at density 2, 5dp becomes 10px.
        mArcSideWidth = typedArray.getDimension(R.styleable.panel_view_width_arc_side, dp2px(5f));
        mSizeValue = typedArray.getDimension(R.styleable.panel_view_text_size_value, dp2px(36f));
        // Because it is derived, it always follows the main size: a 36dp main value gives 28.8dp
        // bottom values.
        mSizeValueLR = 0.8f * mSizeValue;
        mSizeSpace = typedArray.getDimension(R.styleable.panel_view_text_size_space, dp2px(12f));
        mSizeUnit = typedArray.getDimension(R.styleable.panel_view_text_size_unit, dp2px(12f));
        mSizeDesc = typedArray.getDimension(R.styleable.panel_view_text_size_desc, dp2px(12f));
        mRadiusParam = typedArray.getFloat(R.styleable.panel_view_radius_param,1.0f);

        // Default scale of ten steps of 10 (labels 0 to 100), warning from 80 and no text, so the
        // dial draws before a caller configures it.
        initPanel(10, 10, 80f, "","","","","","");

        // All reads happen above, before the array is returned.
        typedArray.recycle();
    }

    /**
     * 初始化仪表盘参数(不设置时不显示)
     * @param num 刻度份数
     * @param spaceValue 刻度之间差值
     * @param valueWarn 报警值
     * @param strUnit 值单位
     * @param strDescribe 值描述信息
     * @param strUnitL 左下小数单位
     * @param strDescribeL 左下小数描述信息
     * @param strUnitR 右下小数单位
     * @param strDescribeR 右下小数描述信息
     */
    public void initPanel(int num,float spaceValue,float valueWarn,String strUnit,String strDescribe,String strUnitL,String strDescribeL,String strUnitR,String strDescribeR){

        // Cleared so that repeated calls replace the labels rather than append to them.
        mSpaceList.clear();
        mStrUnit = strUnit;
        mStrUnitL = strUnitL;
        mStrUnitR = strUnitR;
        mStrDescribe = strDescribe;
        mStrDescribeL = strDescribeL;
        mStrDescribeR = strDescribeR;
        mSpaceNum = num;
        mSpaceValue = spaceValue;
        // Compared with >= in drawSpace, drawLine and drawText, so a tick or value exactly at the
        // warning level takes the warning colour.
        mValueWarn = valueWarn;
        // Holds num+1 labels, from 0 to num*spaceValue inclusive, because drawSpace reads one
        // label per major tick.
        for (int i = 0; i < mSpaceNum+1; i++) {
            mSpaceList.add(0f+mSpaceValue*i);
        }
        // Splits the 120 degrees of the arc evenly. With num 10 each tick is 12 degrees apart. num
        // 0 makes this infinite, so callers must pass at least 1.
        mSpaceAngle = (float) (sEndAngle-sStartAngle)/mSpaceNum;
    }

    /**
     * 切换为一位小数显示
     */
    public void showFloatSpace(){
        // Only tick labels change: the main value always uses one decimal and the bottom values
        // use Float.toString. Nothing is invalidated here, so the change shows on the next draw.
        isShowFloat = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for both EXACTLY and AT_MOST, so wrap_content takes
        // all the space offered.
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mViewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        mCenterX = mViewWidth /2;
        // Example: width 600 gives mCenterX 300 and mRadius = 300/cos30 ≈ 346, so mSideH =
        // 346*sin30 = 173; the circle centred at (300, height) reaches x 0 and 600 at 173px above
        // the bottom.
        mRadius = (int) (mCenterX/Math.cos(Math.PI/180*sStartAngle));
        mSideH = (int) (mRadius*Math.sin(Math.PI/180*sStartAngle));

        setMeasuredDimension(mViewWidth,mViewHeight);
        // Called after the geometry is known because the centre gradient depends on mCenterX,
        // mViewHeight and mRadius.
        initPaint();
    }

    /**
     * Only mPaintCenter is rebuilt on every call, since its gradient depends on the measured size;
     * the other paints are created once and keep their first stroke and text settings, while their
     * colours are reset in the draw methods.
     */
    private void initPaint() {

        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);
        mPaintCenter.setStyle(Paint.Style.FILL);
        // Runs from mColorCenter at the bottom centre to mColorSide at mRadius*mRadiusParam; CLAMP
        // holds the side colour beyond that, so with a param of 0.5 the outer half of the disc is
        // flat side colour.
        RadialGradient radialGradient = new RadialGradient(mCenterX,mViewHeight,
                mRadius*mRadiusParam,mColorCenter,mColorSide,
                Shader.TileMode.CLAMP);
        mPaintCenter.setShader(radialGradient);

        if (mPaintSide == null) {
            mPaintSide = new Paint();
            mPaintSide.setAntiAlias(true);    //防锯齿
            mPaintSide.setStrokeWidth(mArcSideWidth);  //设置画笔宽度
            mPaintSide.setColor(mColorArcCir);    //画笔颜色
            mPaintSide.setStyle(Paint.Style.STROKE);  //设置空心（stroke为空心）
        }

        if (mPaintSpace == null) {
            mPaintSpace = new Paint();
            mPaintSpace.setAntiAlias(true);    //防锯齿
            // Stroke widths and the 10px white shadow glow are fixed pixel values, not dp.
            mPaintSpace.setStrokeWidth(8);  //设置画笔宽度
            mPaintSpace.setColor(mColorArcSide);    //画笔颜色
            mPaintSpace.setStrokeCap(Paint.Cap.ROUND);  //画笔笔刷类型
            mPaintSpace.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }

        if (mPaintSpace2 == null) {
            mPaintSpace2 = new Paint();
            mPaintSpace2.setAntiAlias(true);    //防锯齿
            mPaintSpace2.setStrokeWidth(5);  //设置画笔宽度
            mPaintSpace2.setColor(mColorArcSide);    //画笔颜色
            mPaintSpace2.setStrokeCap(Paint.Cap.ROUND);  //画笔笔刷类型
            mPaintSpace2.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }

        if (mPaintSpaceText == null) {
            mPaintSpaceText = new Paint();
            mPaintSpaceText.setAntiAlias(true);             //消除锯齿
            mPaintSpaceText.setColor(mColorArcSide);         //颜色
            mPaintSpaceText.setStyle(Paint.Style.FILL);
            mPaintSpaceText.setTypeface(typeFace);
            mPaintSpaceText.setTextAlign(Paint.Align.CENTER);
            mPaintSpaceText.setTextSize(mSizeSpace);
            mPaintSpaceText.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }
        if (mPaintLineText == null) {
            mPaintLineText = new Paint();
            mPaintLineText.setAntiAlias(true);             //消除锯齿
            mPaintLineText.setColor(mColorArcSide);         //颜色
            mPaintLineText.setStyle(Paint.Style.FILL);
            mPaintLineText.setTypeface(typeFace);
            mPaintLineText.setTextAlign(Paint.Align.CENTER);
            mPaintLineText.setTextSize(mSizeValue);
            mPaintLineText.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }
        if (mPaintLineText2 == null) {
            mPaintLineText2 = new Paint();
            mPaintLineText2.setAntiAlias(true);             //消除锯齿
            mPaintLineText2.setColor(mColorArcSide);         //颜色
            mPaintLineText2.setStyle(Paint.Style.FILL);
            mPaintLineText2.setTypeface(typeFace);
            mPaintLineText2.setTextAlign(Paint.Align.CENTER);
            mPaintLineText2.setTextSize(mSizeUnit);
            mPaintLineText2.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }
        if (mPaintLineText3 == null) {
            mPaintLineText3 = new Paint();
            mPaintLineText3.setAntiAlias(true);             //消除锯齿
            mPaintLineText3.setColor(mColorArcSide);         //颜色
            mPaintLineText3.setStyle(Paint.Style.FILL);
            mPaintLineText3.setTypeface(typeFace);
            mPaintLineText3.setTextAlign(Paint.Align.CENTER);
            mPaintLineText3.setTextSize(mSizeDesc);
            mPaintLineText3.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }
        
        if (mPaintLine == null) {
            mPaintLine = new Paint();
            mPaintLine.setStyle(Paint.Style.FILL);
            mPaintLine.setAntiAlias(true);    //防锯齿
            mPaintLine.setStrokeWidth(5);  //设置画笔宽度
            mPaintLine.setColor(mColorArcSide);    //画笔颜色
            mPaintLine.setStrokeCap(Paint.Cap.ROUND);  //画笔笔刷类型
            mPaintLine.setShadowLayer(10f, 0f, 0f, Color.WHITE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order sets the layering: disc as background, ticks and needle over it, then text, and
        // the edge arc last so it lies on top.
        super.onDraw(canvas);

        //渐变背景圆
        canvas.drawCircle(mCenterX,mViewHeight,mRadius,mPaintCenter);
        //刻度线(设定mRadius为半圆半径,算出边弧半径
        float space = mArcSideWidth /2;
        // Insets the arc by half its stroke so the stroke's outer edge lands on mRadius; a 10px
        // stroke with radius 346 gives 341. The same half-width is added to every drawn coordinate
        // as an offset.
        float spaceRadius = mRadius-space;
        drawSpace(canvas,(int) spaceRadius,space);
        //值线
        drawLine(canvas,(int) spaceRadius,space,mCurAngle);
        //文字
        drawText(canvas);
        //边的圆线
        canvas.drawCircle(mCenterX,mViewHeight,spaceRadius,mPaintSide);
    }

    /**
     * Maps the value linearly onto the sweep over the range num*spaceValue, which must be nonzero,
     * truncating to whole degrees. With range 100, value 51 gives 51*120/100 = 61.2 → 61 → angle
     * 91, which the animator later shows as 50.8. Values outside the range give angles outside
     * 30–150 and are not clamped.
     */
    public void setValue(float value){
        int angle = sStartAngle + (int) (value*(sEndAngle-sStartAngle)/(mSpaceNum*mSpaceValue));
        startAnim(mCurAngle, angle);
    }

    /**
     * Starts from the currently displayed value, so a call during an animation continues from
     * wherever the previous one had reached.
     */
    public void setValueL(float value){
        startAnimLeft(mValueBottomLeft ,value);
    }

    public void setValueR(float value){
        startAnimRight(mValueBottomRight,value);
    }

    /**
     * Cancelling keeps a single animator writing mCurAngle; the new one starts from the partly
     * animated angle.
     */
    private void startAnim(int startAngle, int endAngle) {
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofInt(startAngle, endAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        //动画时间
        int duration = endAngle - startAngle;
        if (duration == 0) {
            //角度不变时,立即完成
            animator.setDuration(0);
        } else if (endAngle == 0) {
            // An end angle of 0 can come only from a value below the scale; a fixed 500ms is used
            // here because the formula below divides by endAngle.
            animator.setDuration(500);
        } else {
            // Duration is |delta|*1000/endAngle with a 500ms floor: 30→90 takes 60000/90 = 666ms,
            // while 90→30 takes 60000/30 = 2000ms, so moves toward low angles last longer.
            int time = (Math.abs(duration) * 1000 / endAngle);
            if (time < 500) {
                time = 500;
            }
            animator.setDuration(time);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                mCurAngle = angle;
                // Recomputes the shown value from the animated angle so the text and the warning
                // colour track the needle; angle 90 with range 100 gives 50.
                mValue = (mSpaceNum * mSpaceValue) * (mCurAngle-sStartAngle) / (sEndAngle - sStartAngle);
                // Schedules the redraw for the next animation frame.
                ViewCompat.postInvalidateOnAnimation(PanelScreenView.this);
            }
        });
        animator.start();
    }

    private void startAnimLeft(float startValue, float endValue) {
        if (animatorL != null)
            animatorL.cancel();
        // Animates in integer tenths: 12.37 becomes 123, so the readout moves in 0.1 steps and
        // ends at 12.3, truncated toward zero.
        animatorL = ValueAnimator.ofInt((int)(startValue*10), (int) (endValue*10));
        animatorL.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorL.setDuration(500);
        animatorL.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mValueBottomLeft = value/10f;
                ViewCompat.postInvalidateOnAnimation(PanelScreenView.this);
            }
        });
        animatorL.start();
    }

    private void startAnimRight(float startValue, float endValue) {
        if (animatorR != null)
            animatorR.cancel();
        // Uses the same tenths scheme as the left readout, with its own animator and field.
        animatorR = ValueAnimator.ofInt((int)(startValue*10), (int) (endValue*10));
        animatorR.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorR.setDuration(500);
        animatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mValueBottomRight = value/10f;
                ViewCompat.postInvalidateOnAnimation(PanelScreenView.this);
            }
        });
        animatorR.start();
    }

    /**
     * 刻度线和界差线
     * @param canvas
     * @param spaceRadius 刻度线半径
     * @param space 刻度线位置差值
     */
    private void drawSpace(Canvas canvas, int spaceRadius, float space){
        // Draws mSpaceNum+1 major ticks, and index i also picks the matching label from
        // mSpaceList.
        for (int i = 0; i < mSpaceNum+1; i++) {
            int color = 0;
            // Colour is set from the tick's own value; with the defaults, ticks 80, 90 and 100 use
            // the warning colour. The minor tick after tick i shares that colour because
            // mPaintSpace2 is set here as well.
            if (mSpaceValue*i>=mValueWarn){
                color = mColorArcSideWarn;
            }else{
                color = mColorArcSide;
            }
            mPaintSpace.setColor(color);
            mPaintSpace2.setColor(color);
            mPaintSpaceText.setColor(color);
            // Major ticks run 20px inward from the arc, and labels are centred 50px inward.
            int defect = 20;
            int defectX = 50;
            // With the defaults, tick 5 sits at 30+12*5 = 90 degrees, straight up.
            float angle = sStartAngle+mSpaceAngle*i;
            // 按照弧度算,cos(A/B) 的A和B均转换为 弧度 π/180*x, 即 cos(π/180*x)
            //Math.sin(Math.PI/180*x);  Math.cos(Math.PI/180*x); 以PI为180度,由此算出角度对应的弧度
            canvas.drawLine((float) (mCenterX-spaceRadius*Math.cos(Math.PI/180*(angle))) +space, //x轴,
                    (float) (mViewHeight-spaceRadius*Math.sin(Math.PI/180*(angle)))+space,    //y轴
                    (float) (mCenterX-(spaceRadius-defect)*Math.cos(Math.PI/180*(angle)))+space, //x轴,
                    (float) (mViewHeight-(spaceRadius-defect)*Math.sin(Math.PI/180*(angle)))+space,    //y轴
                    mPaintSpace);
            //刻度文字
            if (isShowFloat){
                // One decimal when the float mode is on, so 2.5 prints as "2.5".
                canvas.drawText(df.format(mSpaceList.get(i)), (float) (mCenterX-(spaceRadius-defectX)*Math.cos(Math.PI/180*(angle)))+space, //x轴,
                        (float) (mViewHeight-(spaceRadius-defectX)*Math.sin(Math.PI/180*(angle)))+space,    //y轴
                        mPaintSpaceText);
            }else{
                // Whole numbers; DecimalFormat rounds half-even by default, so 2.5 prints as "2".
                canvas.drawText(df2.format(mSpaceList.get(i)), (float) (mCenterX-(spaceRadius-defectX)*Math.cos(Math.PI/180*(angle)))+space, //x轴,
                        (float) (mViewHeight-(spaceRadius-defectX)*Math.sin(Math.PI/180*(angle)))+space,    //y轴
                        mPaintSpaceText);
            }

            // The minor tick sits halfway between two majors and is skipped after the last one, so
            // nothing is drawn past 150 degrees.
            if (i!=mSpaceNum){
                int defect2 = 15;
                // With the defaults, the minor tick between 90 and 102 lies at 96 degrees.
                float angle2 = sStartAngle+mSpaceAngle*i+mSpaceAngle/2;
                canvas.drawLine((float) (mCenterX-spaceRadius*Math.cos(Math.PI/180*(angle2))) +space,
                        (float) (mViewHeight-spaceRadius*Math.sin(Math.PI/180*(angle2)))+space,
                        (float) (mCenterX-(spaceRadius-defect2)*Math.cos(Math.PI/180*(angle2)))+space,
                        (float) (mViewHeight-(spaceRadius-defect2)*Math.sin(Math.PI/180*(angle2)))+space,
                        mPaintSpace2);
            }
        }
    }

    /**
     * 值指针线
     * @param canvas
     * @param spaceRadius 刻度线半径
     * @param space 刻度线位置差值
     * @param angle 当前角度
     */
    private void drawLine(Canvas canvas, int spaceRadius, float space, int angle){

        int color = 0;
        // mValue is updated by the animator, so the needle switches colour mid-sweep as it passes
        // the warning value.
        if (mValue>=mValueWarn){
            color = mColorArcSideWarn;
        }else{
            color = mColorArcSide;
        }
        mPaintLine.setColor(color);

        // The needle tip stops 90px inside the tick arc.
        int defect = 90;

        //画角线
        float mPointR = 5;
        float angleX = (float) (mCenterX-(spaceRadius-defect)*Math.cos(Math.PI/180*(angle)))+space;
        float angleY = (float) (mViewHeight-(spaceRadius-defect)*Math.sin(Math.PI/180*(angle)))+space;
        // The two base points lie 5px either side of the centre, perpendicular to the needle
        // (angle ±90), so the path forms a narrow triangle pointing outward.
        float leftX = (float) (mCenterX-mPointR*Math.cos(Math.PI/180*(angle-90)))+space;
        float leftY = (float) (mViewHeight-mPointR*Math.sin(Math.PI/180*(angle-90)))+space;
        float rightX =(float) (mCenterX-mPointR*Math.cos(Math.PI/180*(angle+90)))+space;
        float rightY = (float) (mViewHeight-mPointR*Math.sin(Math.PI/180*(angle+90)))+space;

        // A new Path is built on every draw from the current angle.
        Path mTrianglePath = new Path();
        mTrianglePath.moveTo(angleX,angleY);
        mTrianglePath.lineTo(leftX,leftY);
        mTrianglePath.lineTo(rightX,rightY);
        mTrianglePath.lineTo(angleX,angleY);
        mTrianglePath.close();
        canvas.drawPath(mTrianglePath,mPaintLine);
        // A 30px hub covers the needle base; it is shifted by space horizontally but not
        // vertically.
        canvas.drawCircle(mCenterX+space,mViewHeight,30,mPaintLine);
    }

    /**
     * 绘制文本
     * @param canvas
     */
    private void drawText(Canvas canvas) {

        int color = 0;
        // The warning colour applies only to the main value block; the bottom readouts are reset
        // to the normal colour further down.
        if (mValue>=mValueWarn){
            color = mColorArcSideWarn;
        }else{
            color = mColorArcSide;
        }
        mPaintLineText.setColor(color);
        mPaintLineText2.setColor(color);
        mPaintLineText3.setColor(color);

        // Needed because the end of the previous draw left this paint at mSizeValueLR.
        mPaintLineText.setTextSize(mSizeValue);
        // The main value is always shown with one decimal at 70% of the height, with the unit half
        // a value-size below it and the description a unit-size further down.
        canvas.drawText(df.format(mValue),mCenterX,mViewHeight*0.7f,mPaintLineText);
        canvas.drawText(mStrUnit,mCenterX,mViewHeight*0.7f+mSizeValue/2,mPaintLineText2);
        canvas.drawText(mStrDescribe,mCenterX,mViewHeight*0.7f+mSizeValue/2+mSizeUnit,mPaintLineText3);

        // The bottom readouts always use the normal colour, whatever the warning state.
        mPaintLineText.setColor(mColorArcSide);
        mPaintLineText2.setColor(mColorArcSide);
        mPaintLineText3.setColor(mColorArcSide);

        mPaintLineText.setTextSize(mSizeValueLR);
        // The left block is centred at 15% of the width and the right block at 85%. Values print
        // through string concatenation, such as "12.3", and the lines beneath are spaced by
        // mSizeValue even though these values use the smaller size.
        canvas.drawText(""+mValueBottomLeft,mCenterX*0.3f,mViewHeight*0.85f,mPaintLineText);
        canvas.drawText(mStrUnitL,mCenterX*0.3f,mViewHeight*0.85f+mSizeValue/2,mPaintLineText2);
        canvas.drawText(mStrDescribeL,mCenterX*0.3f,mViewHeight*0.85f+mSizeValue/2+mSizeUnit,mPaintLineText3);

        canvas.drawText(""+mValueBottomRight,mCenterX*1.7f,mViewHeight*0.85f,mPaintLineText);
        canvas.drawText(mStrUnitR,mCenterX*1.7f,mViewHeight*0.85f+mSizeValue/2,mPaintLineText2);
        canvas.drawText(mStrDescribeR,mCenterX*1.7f,mViewHeight*0.85f+mSizeValue/2+mSizeUnit,mPaintLineText3);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        // Uses the system display density rather than the view's context, and adding 0.5 rounds to
        // the nearest pixel: 36dp at density 2.625 gives 94.5 + 0.5 = 95px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
