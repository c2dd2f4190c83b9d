/*
 * Draws one line of glowing text, centred horizontally with its baseline 4dp above the bottom
 * edge. The text is either the custom string mCusValue, when mIsCus is set, or mValue with one
 * decimal place followed by the unit. Colour and size are read from XML attributes at
 * construction. The paint is built on the first measure pass and reused on every draw after that.
 * setVale animates mValue from its current value to a new one, redrawing on each frame.
 */
package com.melvilor.cuspanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;

public class PanelTextView extends View {

    private int mCenterX = 0;
    private int mCenterY = 0;

    private Paint mPaintText;//文字
    private int mColor;
    private float mSize;

    /**
     * Value shown when mIsCus is false; changed only by the animation that setVale starts.
     */
    protected float    mValue;
    private   String   mStrUnit;
    /**
     * Selects onDraw's branch: true draws mCusValue exactly as it is, with no formatting and no
     * unit.
     */
    protected boolean  mIsCus;
    protected String   mCusValue;
    private   ValueAnimator animator;
    /**
     * Formats to one decimal place, so 3 is drawn as "3.0".
     */
    private   DecimalFormat df       = new DecimalFormat("0.0");
    private   Typeface      typeFace;
    public PanelTextView(Context context) {
        super(context);
        mValue = 0;       //初始值
        mStrUnit = "";
        mIsCus = false;
        mCusValue = "";
        // Every constructor repeats the same field setup before initSet, so each instance loads
        // its own copy of this asset typeface.
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");
        initSet(context,null,0,0);
    }

    public PanelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mValue = 0;       //初始值
        mStrUnit = "";
        mIsCus = false;
        mCusValue = "";
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");
        initSet(context,attrs,0,0);
    }

    public PanelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mValue = 0;       //初始值
        mStrUnit = "";
        mIsCus = false;
        mCusValue = "";
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");
        initSet(context,attrs,defStyleAttr,0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mValue = 0;       //初始值
        mStrUnit = "";
        mIsCus = false;
        mCusValue = "";
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCDN.TTF");
        initSet(context,attrs,defStyleAttr,defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int minw = getSuggestedMinimumWidth();
        final int w = getDefaultSize(minw, widthMeasureSpec);
        final int minh = getSuggestedMinimumHeight();
        final int h = getDefaultSize(minh, heightMeasureSpec);
        mCenterX = w / 2;
        // Draws the text baseline 4dp above the bottom edge, so descenders may fall below it.
        mCenterY = h - dp2px(4);
        setMeasuredDimension(w, h);

        // mColor and mSize are already set from initSet here, because every constructor calls it
        // first.
        initPaint();
    }

    private void initPaint() {

        // The paint is created once. Later measure passes keep the first colour, size and
        // typeface.
        if(mPaintText == null){
            //文字
            mPaintText = new Paint();
            mPaintText.setAntiAlias(true);
            mPaintText.setColor(mColor);
            mPaintText.setStyle(Paint.Style.FILL);
            mPaintText.setTypeface(typeFace);
            mPaintText.setTextAlign(Paint.Align.CENTER);
            mPaintText.setTextSize(mSize);
            // Adds a 10px white glow around the glyphs, offset 0 in both directions.
            mPaintText.setShadowLayer(10, 0, 0, Color.WHITE);
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mIsCus){
            canvas.drawText(mCusValue, mCenterX, mCenterY, mPaintText);
        } else {
            // With mValue 12.5 and unit "V", this draws "12.5V".
            canvas.drawText(df.format(mValue) + mStrUnit, mCenterX, mCenterY, mPaintText);
        }
    }


    private void initSet(Context context, @Nullable AttributeSet attrs,int defStyleAttr,int defStyleRes){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.panel_text_view, defStyleAttr, defStyleRes);
        mColor = typedArray.getColor(R.styleable.panel_text_view_color_text, Color.WHITE);
        // Default size is 30dp in pixels, for example 60px at density 2.0.
        mSize = typedArray.getDimension(R.styleable.panel_text_view_text_size, dp2px(30));
        typedArray.recycle();

    }


    /**
     * 从当前值过渡到设定值
     * @param value
     */
    public void setVale(float value){
        if(animator != null){
            animator.cancel();
        }
        // Tenths are animated as integers, and the (int) casts truncate toward zero. For example,
        // mValue 1.27 starts at 12 and a target of 5.67 ends at 56, so the text settles on 5.6.
        // Cancelling the previous animator first stops two animations from writing mValue at once.
        animator = ValueAnimator.ofInt( (int)(mValue*10), (int)(value*10));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());// 先加速后减速
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { //添加监听事件
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();//获取过度的数据
                // Turns tenths back into a float: 56 becomes 5.6.
                mValue = value/10.0f;
                ViewCompat.postInvalidateOnAnimation(PanelTextView.this);//立即刷新
            }
        });
        animator.start();//开启动画
    }

    public void setUnit(String unit){
        // Causes no redraw, so the new unit appears only on the next draw.
        this.mStrUnit = unit;
    }


    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density and adds 0.5 before the cast so the result rounds. For
        // example, 30dp at density 2.0 gives 60.5, which becomes 60px.
        return (int) (dpValue * scale + 0.5f);
    }

}
