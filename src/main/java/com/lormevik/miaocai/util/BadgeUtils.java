/*
 * Sizes and labels a MsgView badge whose parent is a RelativeLayout, turning dp constants into
 * pixels with the screen density. show picks a dot, circle or pill shape from the count, and
 * setSize sets a square size in raw pixels.
 */
package com.lormevik.miaocai.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormevik.miaocai.widget.MsgView;

public class BadgeUtils {

    /**
     * 徽译数目的显示
     */
    public static void show(MsgView badge, int num) {
        if (badge != null) {
            // The cast needs the badge's layout params to be RelativeLayout.LayoutParams, or it
            // throws ClassCastException.
            RelativeLayout.LayoutParams badgeLp = (RelativeLayout.LayoutParams) badge.getLayoutParams();
            DisplayMetrics dm = badge.getResources().getDisplayMetrics();
            badge.setVisibility(View.VISIBLE);

            // Zero or negative counts give a dot with no text: at density 3 it is 5 * 3 = 15 px
            // square.
            if (num <= 0) {//圆点,设置默认大小
                badge.setStrokeWidth(0);
                badge.setText("");
                badgeLp.width = (int) (5 * dm.density);
                badgeLp.height = (int) (5 * dm.density);
                badge.setLayoutParams(badgeLp);
            } else if (num > 0) {
                // Every positive count gets an 18dp height. Only the width changes with the number
                // of digits.
                badgeLp.height = (int) (18 * dm.density);
                if (num > 0 && num < 10) {//圆形
                    badgeLp.width = (int) (18 * dm.density);
                    badge.setText(num + "");
                } else if (num > 9 && num < 100) {//椭圆形
                    badgeLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    badge.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    badge.setText(num + "");
                } else {//大于99
                    badgeLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    badge.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    badge.setText("99+");
                }
                badge.setLayoutParams(badgeLp);
            }
        }
    }

    /**
     * 徽译大小的设定
     */
    public static void setSize(MsgView badge, int size) {
        if (badge != null) {
            RelativeLayout.LayoutParams badgeLp = (RelativeLayout.LayoutParams) badge.getLayoutParams();
            // The size is taken in pixels as given and is not scaled by density.
            badgeLp.width = size;
            badgeLp.height = size;
            badge.setLayoutParams(badgeLp);
        }
    }
}
