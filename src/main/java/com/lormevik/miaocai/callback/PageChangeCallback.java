package com.lormevik.miaocai.callback;

import android.app.Activity;

/**
 * Told to switch the home pager to a page; the activity is the one that holds the pager.
 */
public interface PageChangeCallback {
    void pageChanged(int position, Activity activity);
}
