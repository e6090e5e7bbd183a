/*
 * Lays its children out left to right in rows, and starts a new row whenever the next child plus
 * the horizontal gap would go past the width inside the padding. onMeasure builds the list of Line
 * rows and adds their heights into the measured height. onLayout then reads that same list, so a
 * measure pass must run before it. Both spacings are fixed dimension resources shared by all
 * instances. A checked id and its listener are stored with the layout but are not tied to the
 * children here.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.util.UiUtils;

import java.util.ArrayList;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {
    private static final int horizontalSpacing = UiUtils.getDimens(R.dimen.dp15);
    private static final int verticalSpacing = UiUtils.getDimens(R.dimen.dp15);
    /**
     * Width inside the left and right padding, recomputed on every measure.
     */
    private int availableWidth;
    /**
     * Rows built by onMeasure and read by onLayout; the list is cleared and rebuilt on each
     * measure.
     */
    private ArrayList<Line> lines = new ArrayList<Line>();
    /**
     * Extra width added to every child when onLayout measures it again, rounded to the nearest
     * pixel.
     */
    private float extraWidth;
    /**
     * Stays -1 until an id is set.
     */
    private int checkedId = -1;
    private OnCheckedChangeListener checkedChangeListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //计算放了多少行
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);//代表了整个流式布局的宽
        availableWidth = width - getPaddingLeft() - getPaddingRight();//代表了可用来摆放的宽
        Line line = new Line();
        if (lines.size() > 0) {
            lines.clear();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its preferred size
            // whatever the layout's width is.
            v.measure(0, 0);
            // The first child of a row always goes in, even when it alone is wider than
            // availableWidth, so a row is never empty.
            if (line.children.size() == 0) {
                line.addChildView(v);
            } else if (line.width + horizontalSpacing + v.getMeasuredWidth() > availableWidth) {
                lines.add(line);
                line = new Line();
                line.addChildView(v);
            } else {
                line.addChildView(v);
            }
            // The row in progress is added only here, after the last child; with no children the
            // list stays empty.
            if (i == getChildCount() - 1) {
                lines.add(line);
            }
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lines.size(); i++) {
            height += lines.get(i).height;
        }
        // Gaps go only between rows, so n rows add n - 1 spacings, and an empty layout is just its
        // padding.
        height = height + Math.max(lines.size() - 1, 0) * verticalSpacing;
        setMeasuredDimension(width, height);
    }


    //计算平均拉大子view宽度
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentTopCoordination = getPaddingTop();
        int currentLeftPadding=getPaddingLeft();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (i > 0) {
                // Each row starts below the previous row's tallest child plus the vertical
                // spacing; children within a row are aligned to its top.
                currentTopCoordination += lines.get(i - 1).height + verticalSpacing;
            }
            ArrayList<View> children = line.children;
            for (int j = 0; j < children.size(); j++) {
                View child = children.get(j);
                // Children are measured again with an exact width so the widened size sticks; the
                // height stays unconstrained.
                int measureW = MeasureSpec.makeMeasureSpec((int) (child.getMeasuredWidth() + extraWidth + 0.5f), MeasureSpec.EXACTLY);
                int measureH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(measureW, measureH);
                if (j == 0) {
                    child.layout(currentLeftPadding, currentTopCoordination, currentLeftPadding + child.getMeasuredWidth(), currentTopCoordination + child.getMeasuredHeight());
                } else {
                    View leftChild = children.get(j - 1);
                    // Each later child starts at the right edge of the child just laid out, so
                    // children must be laid out in list order.
                    int beginLeft = leftChild.getRight() + horizontalSpacing;
                    child.layout(beginLeft, currentTopCoordination, beginLeft + child.getMeasuredWidth(), currentTopCoordination + child.getMeasuredHeight());
                }
            }
        }
    }
    public int getCheckedId() {
        return checkedId;
    }

    /**
     * Stores the id and notifies the listener every time, even when the id is unchanged.
     */
    public void setCheckedId(int id) {
        this.checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowLayout group, int checkedId);
    }

    //流式布局一行数据的抽象
    class Line {
        public int width;
        public int height;
        private ArrayList<View> children = new ArrayList<View>();

        public void addChildView(View v) {
            if (!children.contains(v)) {
                children.add(v);
            }
            // The first child counts alone, and every later child adds the spacing before it,
            // which matches the test in onMeasure.
            if (children.size() == 1) {
                this.width = v.getMeasuredWidth();
            } else {
                this.width += v.getMeasuredWidth() + horizontalSpacing;
            }
            this.height = Math.max(this.height, v.getMeasuredHeight());
        }
    }
}
