/*
 * Draws two filled sine waves across the full width, each filled down to the bottom edge with the
 * same translucent paint, so their overlap shows both layers. While the view is attached, an
 * animator sweeps phase through one cycle every three seconds and redraws. The first wave is
 * shifted by phase and the second by minus twice phase, so they drift in opposite directions, the
 * second at double speed.
 */
package com.lormevik.miaocai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Decorative moving water along the bottom of the view: two translucent white sine waves that
 * drift sideways at different speeds.
 */
public class WaveView extends View {

    private float phase;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private ValueAnimator animator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#40FFFFFF"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, phase, 0.5f);
        // The 1f offsets the second wave by one radian, so at phase 0 the crests of the two waves
        // are not aligned.
        drawWave(canvas, -2 * phase + 1f, 0.6f);
    }

    // A wave whose mean level is at levelRatio of the height, filled down to the bottom.
    private void drawWave(Canvas canvas, float shift, float levelRatio) {
        int width = getWidth();
        int height = getHeight();
        float level = height * levelRatio;
        // Amplitude is 15% of the height. In a 200 px tall view, the first wave's mean level is
        // 100 and it swings between 70 and 130.
        float amplitude = height * 0.15f;
        path.reset();
        path.moveTo(0, height);
        // One full period spans the width, so the shape repeats seamlessly as shift runs through a
        // full cycle.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width + shift));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
