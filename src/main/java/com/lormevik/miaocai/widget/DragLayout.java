/*
 * Implements a two-child drawer: child 0 is the menu and child 1 the content. ViewDragHelper
 * slides the content right, between 0 and maxDragRange, while the menu stays in place. Touches go
 * to the helper only when dragEnable is set. Every position change runs updateStatus, which turns
 * the content's left edge into a fraction, tells the listener, works out Close, Open or Dragging,
 * and animates the menu. On release, and through open and close, the helper settles the content at
 * one end, and computeScroll drives each frame of that slide.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * Drag框架的一个自定义布局,用来实现抽屉效果
 */

public class DragLayout extends FrameLayout {

    private ViewDragHelper dragHelper;//由其对象拖拽捕获子视图
    private DragStatus status = DragStatus.Close;//默认抽屉是关闭状态
    /**
     * Set in onSizeChanged, and 0 until the first size change.
     */
    private int maxDragRange;//最大的拖拽的距离
    private OnDragStatusChangedListener dragListener;//抽屉状态改变监听器
    private int width;
    private int height;
    private ViewGroup menuView;
    private ViewGroup contentView;
    /**
     * Starts false, so every touch goes to FrameLayout until setDragEnable(true) is called.
     */
    private boolean dragEnable;//能否拖拽标志位
    //拖拽过程回调类对象
    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        /**
         * 将要捕获的子视图
         * @param child 要捕获的子视图
         * @param pointerId 触摸点的Id
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can be grabbed. A drag on the menu is turned into content movement in
            // onViewPositionChanged.
            return true;
        }

        /**
         * 拖拽的范围
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return maxDragRange;
        }

        /**
         * 限制左侧位置
         * @param child 要捕获的子视图
         * @param left 视图的左侧点
         * @param dx 一次拖拽事件的增量值
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Only the content is clamped to 0..maxDragRange. The menu may move freely, because
            // onViewPositionChanged pins it back.
            return child == contentView ? clampPosition(left) : left;
        }

        /**
         * 视图的位置发生改变时的回调
         * @param changedView 位置改变的视图
         * @param left 视图的新位置偏右x轴坐标值
         * @param top 视图的新位置偏上y轴坐标值
         * @param dx 本次拖拽事件的增量值x轴
         * @param dy 本次拖拽事件的增量值y轴
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == menuView) {
                // The menu is pinned back to the origin and its dx is applied to the content
                // instead. Dragging the menu therefore moves the content by the same amount,
                // clamped to the same range.
                menuView.layout(0, 0, width, height);
                int newLeft = contentView.getLeft() + dx;
                newLeft = clampPosition(newLeft);
                contentView.layout(newLeft, 0, newLeft + width, height);
            }
            updateStatus();
            invalidate();
        }

        /**
         *拖拽的视图在布局中释放时的回调
         * @param releasedChild 布局中被释放的子视图
         * @param xvel 释放时的x轴速度
         * @param yvel 释放时的y轴速度
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // With no fling, the drawer opens only past half the range. For example, width 1000
            // gives maxDragRange 890, so left 500 (more than 445) opens and left 400 closes. A
            // rightward fling opens and a leftward fling closes, whatever the position.
            if (xvel == 0 && contentView.getLeft() > maxDragRange / 2) {
                open();
            } else if (xvel > 0) {
                open();
            } else {
                close();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    };

    //构造函数的重载
    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();

    }

    /**
     * 初始化拖拽器
     */
    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
    }

    /**
     * 得到当前抽屉菜单的状态
     */
    public DragStatus getStatus() {
        return status;
    }

    /**
     * 添加监听抽屉状态的监听器
     */
    public void setOnDragStatusChangedListener(OnDragStatusChangedListener listener) {
        this.dragListener = listener;
    }

    /**
     * 更新抽屉菜单的状态
     */
    private void updateStatus() {
        // Fraction of the way open: left 445 with maxDragRange 890 gives 0.5.
        float percent = contentView.getLeft() * 1.0f / maxDragRange;
        if (dragListener != null) {
            dragListener.onDragging(percent);
        }
        DragStatus lastStatus = status;
        status = computeStatus(percent);
        // onOpen and onClose fire only on a change into that state, while onDragging fires on
        // every position change.
        if (lastStatus != status && dragListener != null) {
            if (status == DragStatus.Close) {
                dragListener.onClose();
            } else if (status == DragStatus.Open) {
                dragListener.onOpen();
            }
        }
        animateViews(percent);
    }

    /**
     * 传入百分比,对状态进行运算
     */
    private DragStatus computeStatus(float percent) {
        DragStatus status;
        // Close covers left edges within 0.1% of the range, while Open needs the fraction to be
        // exactly 1. The menu is disabled on reaching Close, enabled on reaching Open, and left as
        // it was while Dragging.
        if (percent >= 0 && percent <= 0.001) {
            status = DragStatus.Close;
            menuView.setEnabled(false);
        } else if (percent == 1) {
            status = DragStatus.Open;
            menuView.setEnabled(true);
        } else {
            status = DragStatus.Dragging;
        }
        return status;
    }

    /**
     * 当拖拽事件发生变化时,动画更新内容View和菜单View的状态发生改变
     */
    private void animateViews(float percent) {
        //更新menuView的内容
        ViewHelper.setTranslationX(menuView, evaluate(percent, -width / 2f, 0));
        // At fraction 0.5 with width 1000, the menu sits at translationX -250 on its way from -500
        // to 0, and its alpha is 0.55 on the way from 0.1 to 1.
        ViewHelper.setAlpha(menuView, evaluate(percent, 0.1f, 1f));
        //更新contentView的内容
        ViewHelper.setAlpha(contentView, evaluate(percent, 1f, 2f));
    }

    public Float evaluate(float fraction, Number startValue, Number endValue) {
        // Linear interpolation, start + fraction * (end - start): fraction 0.5 between 0.1 and 1
        // gives 0.55.
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    public Object colorEvaluate(float fraction, Object startValue, Object endValue) {
        //保存起始值的颜色值
        int startInt = (Integer) startValue;
        // Splits the packed ARGB int into four 8-bit channels, interpolates each one on its own
        // and packs them again. For example, fraction 0.5 from 0xFF000000 to 0xFFFFFFFF gives
        // 0xFF7F7F7F, since (int) 127.5 is 127 for each colour channel.
        int startA = (startInt >> 24) & 0xFF;
        int startR = (startInt >> 16) & 0xFF;
        int startG = (startInt >> 8) & 0xFF;
        int startB = startInt & 0xFF;
        //保存结束值的颜色值
        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xFF;
        int endR = (endInt >> 16) & 0xFF;
        int endG = (endInt >> 8) & 0xFF;
        int endB = endInt & 0xFF;
        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                (startB + (int) (fraction * (endB - startB)));
    }

    /**
     * 计算抽屉位置,保持其一直运动状态
     */
    @Override
    public void computeScroll() {
        // continueSettling moves the slide started by smoothSlideViewTo one step further. Asking
        // for another frame while it returns true keeps the animation going until the content
        // arrives.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 关闭抽屉
     */
    public void close() {
        close(true);
    }

    /**
     * 关闭抽屉
     */
    public void close(boolean animate) {
        // When animating, smoothSlideViewTo returns false if the content is already at 0, and
        // status is then set straight to Close without the listener. Otherwise the settle moves
        // the content through onViewPositionChanged, which updates status as it goes.
        if (animate) {
            //进行触发拖拽事件
            if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (status != DragStatus.Close) {
                status = DragStatus.Close;
            }
        } else {
            // Without animation, the content jumps to 0 and status is set directly. updateStatus
            // does not run, so the listener is not told, and the menu's alpha, offset and enabled
            // state stay as they were.
            contentView.layout(0, 0, 0 + width, height);
            if (status != DragStatus.Close) {
                status = DragStatus.Close;
            }
        }
    }

    /**
     * 打开抽屉
     */
    public void open() {
        open(true);
    }

    /**
     * 打开抽屉
     */
    public void open(boolean animate) {
        if (animate) {
            // Returns false when the content is already at maxDragRange, and then nothing is posted.
            if (dragHelper.smoothSlideViewTo(contentView, maxDragRange, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Unlike close(false), this path runs updateStatus, so the listener and the menu
            // animation follow the jump to the open position.
            contentView.layout(maxDragRange, 0, maxDragRange + width, height);
            updateStatus();
        }
    }

    /**
     * 将位置限制在0到最大拖拽距离之间
     */
    private int clampPosition(int left) {
        if (left < 0) {
            left = 0;
        } else if (left > maxDragRange) {
            left = maxDragRange;
        }
        return left;
    }

    /**
     * 允许拖拽时由拖拽器决定是否拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragEnable ? dragHelper.shouldInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    /**
     * 允许拖拽时把触摸事件交给拖拽器处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragEnable) {
            dragHelper.processTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 2) {
            throw new IllegalStateException("至少需要两个子类布局");
        }
        // Child 0 becomes the menu and child 1 the content. With fewer than two children,
        // getChildAt(1) is null and the instanceof test fails, so a missing child or a child that
        // is not a ViewGroup throws.
        if (getChildAt(0) instanceof ViewGroup && getChildAt(1) instanceof ViewGroup) {
            menuView = (ViewGroup) getChildAt(0);
            contentView = (ViewGroup) getChildAt(1);
        } else {
            throw new IllegalArgumentException("子类必须是View的孩子");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        // The drawer opens to 89% of the width: a width of 1080 gives (int) 961.2 = 961.
        maxDragRange = (int) (width * 0.89f);
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public interface OnDragStatusChangedListener {
        void onOpen();

        void onClose();

        void onDragging(float percent);
    }

    public enum DragStatus {
        Close,
        Open,
        Dragging;
    }
}
