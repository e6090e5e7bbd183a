package com.lormevik.miaocai.callback;

import android.app.Activity;

/**
 * Passes a page switch request on to the callback set on it.
 */
public class PageChangeHelper {
    private PageChangeCallback callback;

    public void setNeedPageChanged(PageChangeCallback callback) {
        this.callback = callback;
    }

    public void sendPageChanged(int position, Activity activity) {
        if (callback != null) {
            callback.pageChanged(position, activity);
        }
    }
}
