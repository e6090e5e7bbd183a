/*
 * A builder for a modal progress dialog. create takes a context; the setters change style, window
 * colour and speed and return the same object for chaining; show builds the dialog on its first
 * call and then shows it. The dialog holds a rounded box in the window colour with a SpinView
 * centred in it. It cannot be cancelled by the user, and its window is transparent and undimmed,
 * so only dismiss closes it. Colour and speed are read only while building, so setters called
 * after the first show no longer change the dialog.
 */
package com.lormevik.miaocai.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Modal progress indicator: a non-cancelable dialog showing a spinner (twelve fading bars that
 * turn step by step) on a rounded box in the window colour.
 */
public class ProgressHud {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private int windowColor = Color.parseColor("#B0000000");
    private int animationSpeed = 1;
    private Dialog dialog;

    private ProgressHud(Context context) {
        this.context = context;
    }

    public static ProgressHud create(Context context) {
        return new ProgressHud(context);
    }

    public ProgressHud setStyle(Style style) {
        this.style = style;
        return this;
    }

    public ProgressHud setWindowColor(int color) {
        this.windowColor = color;
        return this;
    }

    // 1 is the normal speed, 2 twice as fast, and so on.
    public ProgressHud setAnimationSpeed(int scale) {
        this.animationSpeed = scale;
        return this;
    }

    public ProgressHud show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing when show was never called or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        // The box is 100 dp square and the spinner 48 dp, e.g. 200 and 96 px at density 2.
        int boxSize = (int) (100 * density);
        int spinSize = (int) (48 * density);

        GradientDrawable box = new GradientDrawable();
        box.setColor(windowColor);
        box.setCornerRadius(10 * density);
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundDrawable(box);
        // SPIN_INDETERMINATE is the only style.
        container.addView(new SpinView(context, animationSpeed),
                new FrameLayout.LayoutParams(spinSize, spinSize, Gravity.CENTER));

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same box size is also set on the window below, so the window matches the box.
        d.setContentView(container, new FrameLayout.LayoutParams(boxSize, boxSize));
        d.setCancelable(false);
        Window window = d.getWindow();
        // The transparent window background leaves only the rounded box visible, and a dim amount
        // of 0 keeps the screen behind it unchanged.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0f);
        window.setLayout(boxSize, boxSize);
        window.setGravity(Gravity.CENTER);
        return d;
    }

    // Twelve bars in a ring; the bright one moves one step per frame while the view is shown.
    private static class SpinView extends View {

        private static final int BARS = 12;
        private int step;
        private long frameTime;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean running;

        private Runnable updater = new Runnable() {
            @Override
            public void run() {
                // Advances the bright bar and reposts itself only while running is true; detach
                // clears the flag and removes any pending post, which ends the chain.
                step = (step + 1) % BARS;
                invalidate();
                if (running) {
                    postDelayed(this, frameTime);
                }
            }
        };

        SpinView(Context context, int speed) {
            super(context);
            // Integer division: 1000 / 12 = 83 ms per step at speed 1 and 41 ms at speed 2, so one
            // turn takes about a second; a speed below 1 counts as 1.
            frameTime = 1000 / BARS / Math.max(1, speed);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            running = true;
            // Each attach starts one chain of updates.
            postDelayed(updater, frameTime);
        }

        @Override
        protected void onDetachedFromWindow() {
            running = false;
            removeCallbacks(updater);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setStrokeWidth(size / 12);
            for (int i = 0; i < BARS; i++) {
                // The bar at 'step' is opaque; those behind it fade out.
                int age = (step - i + BARS) % BARS;
                // Example: age 0 gives alpha 255, age 6 gives 255 - 100 = 155, and age 11 gives
                // 255 - 183 = 72.
                paint.setAlpha(255 - age * 200 / BARS);
                canvas.save();
                canvas.rotate(i * 360f / BARS, cx, cy);
                // Each bar runs along the vertical axis, from one twelfth of the size inside the
                // top edge down to a quarter of the size above centre; rotating by 30 degrees per
                // index spreads the twelve bars into a ring.
                canvas.drawLine(cx, cy - size / 2 + size / 12, cx, cy - size / 4, paint);
                canvas.restore();
            }
        }
    }
}
