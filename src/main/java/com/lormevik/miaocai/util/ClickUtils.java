package com.lormevik.miaocai.util;

import android.os.SystemClock;

/**
 * Guards click handlers against double taps.
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    /**
     * True if a click was accepted less than 500 ms ago; otherwise accepts this click.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
