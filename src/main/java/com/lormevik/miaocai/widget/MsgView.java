package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Badge text: white centred text on a red background with fully rounded ends (a dot or a circle
 * when square) and an optional white outline.
 */
public class MsgView extends TextView {

    private GradientDrawable background = new GradientDrawable();
    private int strokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(Color.parseColor("#FD481F"));
        setBackgroundDrawable(background);
    }

    // Outline width in dp; 0 removes the outline.
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = (int) (strokeWidth * getResources().getDisplayMetrics().density);
        background.setStroke(this.strokeWidth, Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h / 2f);
    }
}
