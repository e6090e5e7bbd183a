/*
 * A FrameLayout that takes every touch away from its children while its linked DragLayout is in
 * any status other than Close, and closes the DragLayout when the finger lifts. Without a linked
 * DragLayout it behaves like a plain FrameLayout.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {
    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Set through setDragLayout; while it is null, the interception below is off.
     */
    private DragLayout dragLayout;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当前是不是打开状态?
        if (dragLayout != null && dragLayout.getStatus() != DragLayout.DragStatus.Close) {
            // 处理孩子的时候, 拦截事件
            // 孩子就不能处理事件了
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout != null && dragLayout.getStatus() != DragLayout.DragStatus.Close) {
            // 当前拦截事件
            // 判断松开事件, 关闭菜单
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only ACTION_UP closes it; down and move events are still consumed, so nothing
                // underneath reacts to them.
                dragLayout.close();
            }
            return true; // 拦截
        }
        return super.onTouchEvent(event);
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }
}
