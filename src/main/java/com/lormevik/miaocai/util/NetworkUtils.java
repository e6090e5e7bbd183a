/*
 * Reports whether any network known to the ConnectivityManager is in the CONNECTED state, logging
 * each network's state and type while it scans.
 */
package com.lormevik.miaocai.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Activity activity) {
        boolean state = false;
        // The system service is looked up through the application context.
        Context context = activity.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo[] info = cm.getAllNetworkInfo();
        // A null or empty array leaves state false.
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                Log.d("*************", i + "===状态===" + info[i].getState());
                Log.d("*************", i + "===类型===" + info[i].getTypeName());
                // 判断当前网络状态是否为连接状态
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    state = true;
                    // The scan stops at the first connected network, so later entries are not
                    // logged.
                    break;
                }
            }
        }
        return state;
    }
}
