package com.lormevik.miaocai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List item root with a swipe-out menu: the first child is the content, the following children
 * are the menu laid out to the right of it. A horizontal drag slides the content left to show the
 * menu. Only one item is open at a time: a touch on another item, or on the open item's content,
 * closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    // The item whose menu is open, null if none.
    private static SwipeMenuLayout viewCache;

    private int touchSlop;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;
    // True for a gesture that only closed an open menu; its events go to no child.
    private boolean blocked;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // The menu children take the item's height and their own width.
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int lpWidth = child.getLayoutParams().width;
            int childWidthSpec = lpWidth >= 0
                    ? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        int left = width;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                blocked = false;
                downX = lastX = ev.getX();
                downY = ev.getY();
                // While a menu is open, a touch elsewhere or on this item's content only closes it.
                if (viewCache != null && (viewCache != this || ev.getX() < getWidth() - getScrollX())) {
                    viewCache.smoothClose();
                    blocked = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                float x = ev.getX();
                if (!dragging && Math.abs(x - downX) > touchSlop
                        && Math.abs(x - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int scroll = (int) (getScrollX() + lastX - x);
                    scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    blocked = false;
                    return true;
                }
                if (dragging) {
                    if (getScrollX() > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the drag starts, the child under the finger gets a cancel instead of a click.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragging || super.onTouchEvent(event);
    }

    private void smoothExpand() {
        viewCache = this;
        animateScrollTo(menuWidth);
    }

    private void smoothClose() {
        if (viewCache == this) {
            viewCache = null;
        }
        animateScrollTo(0);
    }

    private void animateScrollTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    // Closes the menu at once, without animation.
    public void quickClose() {
        if (viewCache == this) {
            viewCache = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled or removed item must not stay the open one.
        if (viewCache == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }
}
