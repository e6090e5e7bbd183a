/*
 * Gives a LinearLayout the same touch handling as MyFrameLayout. While the linked DragLayout is
 * not in Close status, every event is taken from the children and consumed, and lifting the finger
 * calls close on it.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {


    public MyLinearLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, with a null attribute set and
        // a default style of 0.
        this(context, null);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setDragLayout is called; until then touches pass through as usual.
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
                // Down and move events are consumed without any action; only ACTION_UP closes it.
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
