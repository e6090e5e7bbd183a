/*
 * Base activity that fixes the setup order for its subclasses: the layout from getLayoutId is set,
 * ShareSDK is initialised, the instance is registered with App, then initData runs before
 * initViews. Resume and pause are forwarded to the Umeng MobclickAgent for session tracking.
 */
package com.lormevik.miaocai.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.global.App;

public abstract class BaseActivity extends MySkinActivity {
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before initViews, so lookups made there see the inflated layout.
        setContentView(getLayoutId());
        ShareSDK.initSDK(this);
        activity = this;
        App.getInstance().addActivity(activity);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
