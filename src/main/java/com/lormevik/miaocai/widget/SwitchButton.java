/*
 * Draws an on/off switch that defaults to 50 by 30 dp: a rounded track fills the padded area, and
 * a white round thumb sits at the track's right end when checked and at the left end otherwise.
 * CompoundButton toggles the checked state on click and refreshes the drawable state.
 * drawableStateChanged hands that state to an optional state drawable and redraws. When that
 * drawable is set, it replaces the painted track, but the thumb is still drawn over it.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track with a round white thumb at the left (off) or right (on); a
 * click toggles it. The skin can give the track a state drawable (checked / unchecked) in place
 * of the drawn colours.
 */
public class SwitchButton extends CompoundButton {

    private Drawable stateDrawable;
    private float density;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
    }

    // Track drawable chosen by the checked state; called by the skin when it applies "stateDrawable".
    public void setStateDrawable(Drawable stateDrawable) {
        // Clearing the old drawable's callback stops it from invalidating this view once replaced;
        // the new one gets this view as callback and the current state at once, so its first draw
        // already matches the checked state.
        if (this.stateDrawable != null) {
            this.stateDrawable.setCallback(null);
        }
        this.stateDrawable = stateDrawable;
        if (stateDrawable != null) {
            stateDrawable.setCallback(this);
            stateDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (stateDrawable != null) {
            stateDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the state drawable's own invalidations redraw this view.
        return who == stateDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap-content this gives 50 by 30 dp, e.g. 150 by 90 px at density 3; an exact size
        // from the parent wins.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        if (stateDrawable != null) {
            stateDrawable.setBounds((int) track.left, (int) track.top, (int) track.right, (int) track.bottom);
            stateDrawable.draw(canvas);
        } else {
            paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
            canvas.drawRoundRect(track, radius, radius, paint);
        }

        // The thumb is 2 dp smaller than the track's half height. Its centre sits one track radius
        // in from the end, so it lines up with the rounded end cap.
        float thumbRadius = radius - 2 * density;
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.top + radius, thumbRadius, paint);
    }
}
