/*
 * Builds its tabs in setTabData, one weighted TextView child per title, and keeps the selection in
 * currentTab. Every change of selection or label colour goes through updateTabs, which recolours
 * the labels and invalidates so onDraw repaints. onDraw paints the filled selected segment, then
 * the outline, then the dividers, all placed from the children's laid-out edges, so the picture
 * depends on layout having run.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Segmented tab bar: one TextView per title in a row, drawn as a rounded outlined bar with the
 * selected segment filled in the indicator colour and dividers between the segments. A click on
 * a segment selects it and reports it to the OnTabSelectListener.
 */
public class SegmentTabLayout extends LinearLayout {

    /**
     * Not range-checked: onDraw clamps it to the existing tabs when choosing the filled segment,
     * while updateTabs gives no label the selected colour if it matches no child.
     */
    private int currentTab;
    private int indicatorColor = Color.parseColor("#222831");
    private int dividerColor = Color.parseColor("#222831");
    private int barStrokeColor = Color.parseColor("#222831");
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.parseColor("#222831");
    /**
     * Pixels per dp, read once; scales the stroke, the corner radius and the default size.
     */
    private float density;
    /**
     * Paint and rect are reused across draws so onDraw allocates nothing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; this turns it back on so the bar is painted.
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setTabData(String[] titles) {
        // Old tabs and their listeners are dropped, but currentTab is kept, so it may now point
        // past the new tab count.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(13);
            // Final copy for the anonymous listener, fixing each tab's own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the tab already selected only reports onTabReselect and changes
                    // nothing.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    // Selects the tab without notifying the listener.
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // A repaint is enough, since onDraw reads this colour on each draw.
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setBarStrokeColor(int barStrokeColor) {
        this.barStrokeColor = barStrokeColor;
        invalidate();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        // Labels hold their own text colour, so they must be recoloured, not just repainted.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the bar is 60dp per tab by 30dp.
        int width = resolveSize((int) (60 * density * Math.max(1, getChildCount())), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        // Both sizes are forced exact so the children share exactly the resolved bar. Example: 3
        // tabs at density 2 with no parent limit give 360 x 60 px.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        // With no tabs there is no segment to fill or divider to place.
        if (count == 0) {
            return;
        }
        float stroke = density;
        float radius = 4 * density;
        // The 1dp stroke is inset by half its width so the line is not clipped at the view's
        // edges.
        float half = stroke / 2;

        // Selected segment
        View selected = getChildAt(Math.max(0, Math.min(currentTab, count - 1)));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);
        // The fill is drawn before the outline so the outline stays on top of the selected
        // segment.
        rect.set(selected.getLeft() + half, half, selected.getRight() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(barStrokeColor);
        // Same 4dp radius as the fill so their corners line up.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Dividers
        paint.setColor(dividerColor);
        // Starts at 1 so a line falls only on inner boundaries, at the left edge of each tab but
        // the first; 3 tabs give 2 dividers.
        for (int i = 1; i < count; i++) {
            float x = getChildAt(i).getLeft();
            // Uses the stroke style and 1dp width left from the outline.
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    /**
     * Called only from a tab click; setCurrentTab never notifies it.
     */
    public interface OnTabSelectListener {

        void onTabSelect(int position);

        void onTabReselect(int position);
    }
}
