/*
 * Draws a fading circular ripple over the leaf child view under the finger when it goes down.
 * onInterceptTouchEvent sees every event headed for the children without taking any of them. On
 * ACTION_DOWN the touched leaf is found by its screen position, its bounds become the ripple's
 * clip and centre, and its size sets how far the ripple grows. dispatchDraw draws the children
 * first, then grows the circle by radiusStep and fades it by alphaStep each frame. It posts the
 * next frame after frameDelay milliseconds until the radius reaches maxRadius, and then resets the
 * ripple state.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormevik.miaocai.fire.R;


public class MaterialLayout extends RelativeLayout {

    /**
     * Leaf view under the last ACTION_DOWN; null while no ripple is running.
     */
    private View touchedView;
    private Point center;
    private Paint ripplePaint;
    /**
     * Current ripple radius in pixels; each reset puts it back to 10.
     */
    private int radius;
    private int maxRadius;
    private int frameDelay;
    private int totalDuration;
    private int rippleColor;
    private int radiusStep;
    private int alpha;
    private int alphaStep;
    /**
     * Fraction of half the touched view's larger side that the ripple grows to.
     */
    private float maxRadiusFactor;
    private int originalAlpha;
    /**
     * Bounds of the touched view, first in screen coordinates and then moved into this layout's
     * coordinates.
     */
    private RectF targetRect;

    public MaterialLayout(Context context) {
        this(context, null);
    }

    public MaterialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint = new Paint();
        maxRadius = 10;
        radius = 10;
        frameDelay = 10;
        totalDuration = 200;
        maxRadiusFactor = 0.8f;
        rippleColor = Color.LTGRAY;
        alpha = 255;
        radiusStep = 1;
        alphaStep = 5;
        center = null;
        initAttributes(context, attrs);
    }

    public MaterialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ripplePaint = new Paint();
        maxRadius = 10;
        radius = 10;
        frameDelay = 10;
        totalDuration = 200;
        alpha = 255;
        maxRadiusFactor = 0.8f;
        rippleColor = Color.LTGRAY;
        radiusStep = 1;
        alphaStep = 5;
        center = null;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Inside the layout editor, the attributes, paint and drawing flags are all left
        // untouched.
        if (!isInEditMode()) {
            if (attrs != null) {
                readAttributes(context, attrs);
            }
            setupPaint();
            // A ViewGroup skips its own drawing by default; this flag lets the ripple be drawn.
            setWillNotDraw(false);
            setDrawingCacheEnabled(true);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialLayout);
        rippleColor = typedArray.getColor(R.styleable.MaterialLayout_ml_color, Color.LTGRAY);
        totalDuration = typedArray.getInteger(R.styleable.MaterialLayout_ml_duration, 200);
        frameDelay = typedArray.getInteger(R.styleable.MaterialLayout_ml_frame_rate, 10);
        alpha = typedArray.getInteger(R.styleable.MaterialLayout_ml_alpha, 255);
        maxRadiusFactor = typedArray.getFloat(R.styleable.MaterialLayout_ml_scale, 0.8f);
        typedArray.recycle();
    }

    private void setupPaint() {
        ripplePaint.setAntiAlias(true);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAlpha(alpha);
        // Kept so that each reset restores the alpha read from attributes.
        originalAlpha = alpha;
    }

    private boolean isTouchInView(View v, float rawX, float rawY) {
        // Each call overwrites targetRect, so after a search it holds the bounds of the last view
        // checked.
        computeTargetRect(v);
        return targetRect.contains(rawX, rawY);
    }

    private void computeTargetRect(View v) {
        int vLocation[] = new int[2];
        v.getLocationOnScreen(vLocation);
        targetRect = new RectF(vLocation[0], vLocation[1], vLocation[0] + v.getWidth(), vLocation[1] + v.getHeight());
    }

    private void computeCenter() {
        int viewLocation[] = new int[2];
        getLocationOnScreen(viewLocation);
        // The rect is shifted from screen into this layout's coordinates.
        targetRect.left = targetRect.left - viewLocation[0];
        targetRect.right = targetRect.right - viewLocation[0];
        targetRect.top = targetRect.top - viewLocation[1];
        targetRect.bottom = targetRect.bottom - viewLocation[1];
        // Centre of the touched view; for example, a rect from 20 to 220 across gives a centerX of
        // 120.
        int centerX = (int) (targetRect.left + targetRect.right) / 2;
        int centerY = (int) ((targetRect.top + targetRect.bottom) / 2.0f);
        center = new Point(centerX, centerY);
    }

    private View findTouchedView(ViewGroup root, float rawX, float rawY) {
        for (int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            // Nested groups are searched depth first. A group never matches itself, only its leaf
            // descendants, and the first match in child order wins.
            if (child instanceof ViewGroup) {
                View touched = findTouchedView((ViewGroup) child, rawX, rawY);
                if (touched != null) {
                    return touched;
                }
                continue;
            }
            if (isTouchInView(child, rawX, rawY)) {
                return child;
            }
        }
        return null;
    }

    private boolean isRippleComplete() {
        return radius >= maxRadius;
    }

    private void computeRippleSize(View view) {
        maxRadius = (int) ((Math.max(view.getWidth(), view.getHeight()) / 2) * maxRadiusFactor);
        // Needs totalDuration to be at least frameDelay, because a framesCount of 0 would make the
        // next divisions throw ArithmeticException.
        int framesCount = totalDuration / frameDelay;
        // Example: a 200 by 100 view with factor 0.8 gives a maxRadius of 80. With 200 / 10 = 20
        // frames, radiusStep is (80 - 10) / 20 = 3 and alphaStep is (255 - 100) / 20 = 7.
        radiusStep = Math.max(1, (maxRadius - 10) / framesCount);
        alphaStep = (alpha - 100) / framesCount;
    }

    private void handleTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchedView = findTouchedView(this,
                    motionEvent.getRawX(),
                    motionEvent.getRawY());
            if (touchedView != null) {
                // computeCenter must come after the search, because it reads the targetRect left
                // by the matching view.
                computeCenter();
                computeRippleSize(touchedView);
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // The super result is returned unchanged, so children still receive the touch.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawRipple(canvas);
    }

    private void drawRipple(Canvas canvas) {
        if (isRippleActive()) {
            radius += radiusStep;
            alpha -= alphaStep;
            // The clip keeps the circle inside the touched view's bounds.
            canvas.clipRect(targetRect);
            ripplePaint.setAlpha(alpha);
            canvas.drawCircle(center.x, center.y, radius, ripplePaint);
        }
        // Once radius reaches maxRadius the state is cleared; otherwise another frame is posted
        // frameDelay milliseconds later.
        if (isRippleComplete()) {
            resetRipple();
        } else {
            scheduleRedraw();
        }
    }

    private void scheduleRedraw() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, frameDelay);
    }

    private boolean isRippleActive() {
        return center != null && touchedView != null;
    }

    private void resetRipple() {
        center = null;
        targetRect = null;
        // Back to the starting radius and the original alpha; clearing center and touchedView
        // makes isRippleActive false.
        radius = 10;
        alpha = originalAlpha;
        touchedView = null;
        invalidate();
    }
}
