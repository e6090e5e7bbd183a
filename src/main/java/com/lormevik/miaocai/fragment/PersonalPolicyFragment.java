/*
 * Shows the privacy policy, an HTML file bundled in the app's assets, in a WebView under a back
 * toolbar. The fragment joins EventBus in findViews and leaves it in onDestroy, so that
 * ChangeNavigationIconEvent can restyle the back icon.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalPolicyFragment extends SwipeBackFragment {
    private WebView webView;
    public static PersonalPolicyFragment newInstance() {

        Bundle args = new Bundle();
        PersonalPolicyFragment fragment = new PersonalPolicyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_personal_policy;
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "隐私政策", titleView);
        // The android_asset path reads Noname2.html from the APK's assets folder, so no network is
        // needed.
        webView.loadUrl("file:///android_asset/Noname2.html");
    }

    @Override
    protected void findViews() {
        // This registration is paired with the unregister in onDestroy. The WebView is looked up
        // in the activity's view tree, while the toolbar comes from rootView.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        webView = (WebView) activity.findViewById(R.id.personal_policy_webview);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page tracking is opened in onResume and closed in onPause.
        MobclickAgent.onPageStart("PersonalPolicyFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalPolicyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
