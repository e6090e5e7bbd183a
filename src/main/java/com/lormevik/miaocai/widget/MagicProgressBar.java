/*
 * Draws a horizontal progress bar: a rounded background with a fill whose width is the stored
 * fraction of the content width. The fraction is set directly with setPercent or animated by a
 * SmoothHandler from the percentsmoothhandler library. The handler is created on the first smooth
 * call and gets this view as its ISmoothTarget through a weak reference. Colours and the flat flag
 * come from styled attributes and can be changed later, and each setter invalidates only when the
 * value changes. onDraw picks a fill shape based on flat and on how close the fill is to either
 * end.
 */
package com.lormevik.miaocai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.util.DensityUtils;

import java.lang.ref.WeakReference;

import cn.dreamtobe.percentsmoothhandler.ISmoothTarget;
import cn.dreamtobe.percentsmoothhandler.SmoothHandler;

public class MagicProgressBar extends View implements ISmoothTarget {

    /**
     * Fraction filled, kept within 0.0 to 1.0 by setPercent.
     */
    private float percent;
    private int fillColor;
    private int backgroundColor;
    /**
     * When true, the fill is drawn in pieces with rounded caps instead of as one rounded rect.
     */
    private boolean flat;

    private final RectF rect = new RectF();
    private Paint backgroundPaint;
    private Paint fillPaint;

    private SmoothHandler smoothHandler;

    public MagicProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.MagicProgressBar);
            percent = a.getFloat(R.styleable.MagicProgressBar_mpb_percent, 0.0f);
            // A colour of 0 is fully transparent, and onDraw skips any layer whose colour is 0.
            fillColor = a.getColor(R.styleable.MagicProgressBar_mpb_fill_color, 0);
            backgroundColor = a.getColor(R.styleable.MagicProgressBar_mpb_background_color, 0);
            flat = a.getBoolean(R.styleable.MagicProgressBar_mpb_flat, false);
        } finally {
            if (a != null) {
                // Recycled in finally, so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
    }

    public void setFillColor(int color) {
        if (fillColor != color) {
            fillColor = color;
            fillPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    public void setBackgroundColor(int colour) {
        if (backgroundColor != colour) {
            backgroundColor = colour;
            backgroundPaint.setColor(colour);
            invalidate();
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    @Override
    public void setPercent(float percent) {
        percent = Math.max(0.0f, Math.min(1.0f, percent));//限定范围是0.0-1.0

        // An existing handler is told the new value so a running animation carries on from it;
        // this happens even when the value is unchanged.
        if(smoothHandler != null) {
            smoothHandler.commitPercent(percent);
        }

        if(this.percent != percent) {
            this.percent = percent;
            invalidate();
        }
    }

    @Override
    public void setSmoothPercent(float percent) {
        getSmoothHandler().loopSmooth(percent);
    }

    @Override
    public void setSmoothPercent(float percent, long duration) {
        getSmoothHandler().loopSmooth(percent, duration);
    }

    private SmoothHandler getSmoothHandler() {
        if (smoothHandler == null) {
            // Created lazily on the first smooth call; the weak reference keeps the handler from
            // holding the view alive.
            smoothHandler = new SmoothHandler(new WeakReference<ISmoothTarget>(this));
        }
        return smoothHandler;
    }

    public void setFlat(boolean flat) {
        if(this.flat != flat) {
            this.flat = flat;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float percent = this.percent;

        canvas.save();
        int contentHeight = this.getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int contentWidth = this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // Example: a contentWidth of 200 and a percent of 0.25 give a fill 50 pixels wide.
        float fillWidth = contentWidth * percent;//用来规范百分比设置fillWidth根据百分比来计算长度

        // Corner radius of 4 dp, converted to pixels with the app instance's density.
        float radius = DensityUtils.dip2px(App.getInstance(),4);

        // The rect starts at the canvas origin; padding only shrinks the content size.
        rect.left = 0;
        rect.top = 0;
        rect.right = contentWidth;
        rect.bottom = contentHeight;
        //画背景
        if (backgroundColor != 0){
            //后面两个参数是圆角半径
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        }
        try {
            if (fillColor != 0 && fillWidth > 0) {
                // A full bar is drawn as the same rounded rect as the background.
                if(fillWidth == (float) contentWidth) {
                    //正好整个层次都要被覆盖
                    rect.right = fillWidth;
                    canvas.drawRoundRect(rect, radius, radius, fillPaint);
                } else {
                    if(!flat) {
                        // A fill no wider than the two corners is drawn as a rounded rect two
                        // radii wide, clipped to the fill width, so its left rounding shows while
                        // its right edge is cut straight. This clip stays until the restore in
                        // finally.
                        if(fillWidth <= (float) radius * 2) {
                            rect.right = fillWidth;
                            canvas.clipRect(rect);
                            rect.right = (float) radius * 2;
                            canvas.drawRoundRect(rect, radius, radius, fillPaint);
                        } else {
                            rect.right = fillWidth;
                            canvas.drawRoundRect(rect, radius, radius, fillPaint);
                        }
                    } else {
                        //直线进度条
                        canvas.save();
                        // Left cap: a rounded rect two radii wide, clipped to at most one radius
                        // so only its rounded left end shows.
                        rect.right = fillWidth > radius ? radius : fillWidth;
                        canvas.clipRect(rect);
                        rect.right = (float) radius * 2;
                        canvas.drawRoundRect(rect, radius, radius, fillPaint);
                        canvas.restore();

                        // A return inside try still reaches the finally, so the outer save is
                        // always restored.
                        if(fillWidth <= radius) {
                            return;
                        }

                        // The middle section runs from one radius up to the fill width, but stops
                        // one radius short of the right end.
                        float w = contentWidth - radius;
                        float fw = fillWidth > w ? w : fillWidth;

                        rect.left = radius;
                        rect.right = fw;
                        canvas.drawRect(rect,fillPaint);

                        if(fillWidth <= w) {
                            return;
                        }

                        // Right cap, clipped to end at the fill width. Example with contentWidth
                        // 200, radius 8 and fillWidth 196: w is 192, the middle covers 8 to 192,
                        // and the arc rect spans 184 to 200 but is clipped at 196.
                        rect.left = w - radius;
                        rect.right = fillWidth;
                        canvas.clipRect(rect);

                        rect.right = contentWidth;
                        // Starting at -90 degrees and sweeping 180 draws the right half of the
                        // oval, closed through its centre.
                        canvas.drawArc(rect, -90, 180, true,fillPaint);
                    }
                }
            }
        }finally {
            canvas.restore();
        }
    }
}
