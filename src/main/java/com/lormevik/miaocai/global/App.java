package com.lormevik.miaocai.global;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lormevik.miaocai.dao.DaoSupport;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    public static Handler mainHandler;
    public static int screenWidth, screenHeight;

    private static App instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        DaoSupport.initOpenHelper(this);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void exitApp() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
