/*
 * Hides the soft keyboard of an Activity, running the work through runOnUiThread so that callers
 * on any thread can use it.
 */
package com.lormevik.miaocai.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideIputKeyboard(final Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(context.INPUT_METHOD_SERVICE);
                // With no focused view there is no window token, so nothing is hidden and the soft
                // input mode is left unchanged.
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The SOFT_INPUT_STATE_HIDDEN mode also keeps the keyboard hidden when the
                    // window next gains focus.
                    activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });


    }

}
