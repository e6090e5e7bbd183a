/*
 * Shows the about page: a toolbar with a pop-back action, two rows that push the personal-policy
 * and user-agreement pages, and the installed version name. The base SwipeBackFragment calls the
 * hooks; findViews binds views and registers with the default EventBus, then setListeners wires
 * the clicks and fills the version text, so findViews must run first. The EventBus registration
 * lasts until onDestroy, and each ChangeNavigationIconEvent refreshes the back icon on the main
 * thread.
 */
package com.lormevik.miaocai.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutFragment extends SwipeBackFragment {

    private RelativeLayout personalPolicyLayout;
    private RelativeLayout userAgreementLayout;
    private TextView versionText;

    public static AboutFragment newInstance(){
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void findViews() {
        EventBus.getDefault().register(this);
        this.toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        this.titleView = (TextView)rootView.findViewById(R.id.tvToolbarTitle);
        this.personalPolicyLayout = (RelativeLayout)activity.findViewById(R.id.personal_policy_relayout);
        this.userAgreementLayout = (RelativeLayout)activity.findViewById(R.id.useragreement_relayout);
        this.versionText = (TextView)activity.findViewById(R.id.tv_version_name);
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar,true,"关于",titleView);
        personalPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(PersonalPolicyFragment.newInstance());

            }
        });

        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(UserAgreementFragment.newInstance());
            }
        });
        // Falls back to 1.0 when the package lookup throws, so a failed lookup still produces a
        // label such as 版本 1.0.
        String version = "1.0";
        try {
            version = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText("版本 "+version);
    }

    /**
     * Reads versionName of this app's own package with no extra flags; the checked exception goes
     * to the caller's fallback.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException{
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
        return packageInfo.versionName;
    }


    /**
     * Delivered on the main thread because it changes the toolbar's navigation icon to match the
     * skin state carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent mEvent) {
        setBackNavIcon(mEvent.getSkinState());

    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart and onPageEnd must match so the analytics SDK can
        // pair them into one page visit.
        MobclickAgent.onPageStart("AboutFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutFragment");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
