/*
 * Draws a round gauge: a circle outline, a fill clipped to the circle with a sine-wave surface
 * whose height follows a progress of 0 to 100, and three lines of text. Each setter stores its
 * value and invalidates; setProgressValue clamps into 0..100 first. An animator started on attach
 * sweeps wavePhase through one full cycle and redraws on each frame, so the surface shifts along
 * while the view is attached; it is cancelled on detach.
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
 * Round gauge of the remaining budget: a circle filled with moving water up to the progress
 * (0..100), with a top, a centre and a bottom title drawn over it.
 */
public class WaveLoadingView extends View {

    private int progressValue;
    private String topTitle = "";
    private String centerTitle = "";
    private String bottomTitle = "";
    private float density;
    private float wavePhase;
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path circlePath = new Path();
    private Path wavePath = new Path();
    private ValueAnimator waveAnimator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.parseColor("#8063B8FF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.parseColor("#63B8FF"));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(Color.parseColor("#353535"));
    }

    public void setProgressValue(int progressValue) {
        // Clamps out-of-range input, e.g. 130 to 100 and -5 to 0, so the water line computed in
        // onDraw stays within the circle.
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One wave length passes every two seconds.
        waveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        waveAnimator.setDuration(2000);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wavePhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A new animator is made on every attach; cancelling it here stops its frame callbacks
        // from invalidating a detached view.
        waveAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Keeps the whole stroke inside the view. Example: a 300 by 400 px view at density 2 gives
        // radius 150 - 4 = 146, centred at 150, 200.
        float radius = size / 2 - borderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float top = cy - radius;

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);

        // Water up to the progress, its surface a sine wave.
        if (progressValue > 0) {
            // The water line in view y. Continuing the example with progress 25: top 54 plus 292 *
            // 75 / 100 = 219 gives 273, three quarters of the diameter below the top.
            float level = top + 2 * radius * (100 - progressValue) / 100f;
            // At 100 the surface is flat, so the circle is filled completely; below that it swings
            // 4 dp up and down.
            float amplitude = progressValue >= 100 ? 0 : 4 * density;
            wavePath.reset();
            wavePath.moveTo(cx - radius, cy + radius);
            // Samples every 2 px across the circle's width. The angle runs one full period over
            // the diameter, offset by wavePhase, so exactly one wave spans the circle.
            for (float x = cx - radius; x <= cx + radius; x += 2) {
                double angle = 2 * Math.PI * (x - cx + radius) / (2 * radius) + wavePhase;
                wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
            }
            wavePath.lineTo(cx + radius, cy + radius);
            wavePath.close();
            // The wave path reaches the corners of the circle's bounding box, so it is clipped to
            // the circle; the clip is undone before the border and titles are drawn.
            canvas.save();
            canvas.clipPath(circlePath);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }
        canvas.drawPath(circlePath, borderPaint);

        // The centre title is sized from the radius. Its baseline is moved down by half of ascent
        // plus descent, so the glyphs sit centred on cy.
        titlePaint.setTextSize(radius / 3.5f);
        canvas.drawText(centerTitle, cx, cy - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
        // The top and bottom titles use half the centre size. The top baseline is half a radius
        // above centre; the bottom one is half a radius below plus one text size, so its text
        // starts just below that line.
        titlePaint.setTextSize(radius / 7f);
        canvas.drawText(topTitle, cx, cy - radius / 2, titlePaint);
        canvas.drawText(bottomTitle, cx, cy + radius / 2 + titlePaint.getTextSize(), titlePaint);
    }
}
