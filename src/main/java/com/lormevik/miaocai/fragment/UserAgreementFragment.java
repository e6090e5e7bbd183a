/*
 * Displays the user agreement as an HTML asset bundled with the app, in a WebView under a pop-back
 * toolbar. findViews binds the views and registers with the default EventBus before setListeners
 * loads the page, and the registration is dropped in onDestroy.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAgreementFragment extends SwipeBackFragment {
    private WebView webView;


    public static UserAgreementFragment newInstance(){

        Bundle args = new Bundle();
        UserAgreementFragment fragment = new UserAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_agreement;
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar,true,"用户协议",titleView);
        webView.loadUrl("file:///android_asset/Noname3.html");
    }

    @Override
    protected void findViews() {
        EventBus.getDefault().register(this);
        this.toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        this.titleView = (TextView)rootView.findViewById(R.id.tvToolbarTitle);
        this.webView = (WebView)activity.findViewById(R.id.useragreement_webview);
    }

    /**
     * Runs on the main thread and switches the toolbar's home navigation icon to match the skin
     * state in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent mEvent) {
        setHomeNavIcon(mEvent.getSkinState());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The name must be the same string passed to onPageEnd for the visit to be counted as one
        // page.
        MobclickAgent.onPageStart("UserAgreementFragment");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserAgreementFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
