/*
 * Shows a full-screen swipe pager of four fragments: FirstOneFragment, FirstTwoFragment and
 * FirstThreeFragment, with LoginRedirectFragment as the last page. The list built in onCreate is
 * handed straight to the adapter, so its order is the page order. onResume and onPause report the
 * screen's session to the analytics agent.
 */
package com.lormevik.miaocai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.adapter.FragmentListPagerAdapter;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.fragment.LoginRedirectFragment;
import com.lormevik.miaocai.fragment.FirstOneFragment;
import com.lormevik.miaocai.fragment.FirstThreeFragment;
import com.lormevik.miaocai.fragment.FirstTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentListPagerAdapter pagerAdapter;
    private FirstOneFragment firstFragment;
    private FirstTwoFragment secondFragment;
    private FirstThreeFragment thirdFragment;
    private LoginRedirectFragment fourthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);

        viewPager = (ViewPager)findViewById(R.id.first_viewpager);
        fragments = new ArrayList<>();
        firstFragment = new FirstOneFragment();
        secondFragment = new FirstTwoFragment();
        thirdFragment = new FirstThreeFragment();
        fourthFragment = new LoginRedirectFragment();
        // Insertion order fixes swipe order, so index 3, the last page, is LoginRedirectFragment.
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);
        // The support FragmentManager matches the support-library Fragment type held in the list.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the onPause call below for the analytics agent to close the
        // session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
