/*
 * findViews registers the page on the event bus and finds the toolbar and title. It also sets this
 * page as the click listener of each skin row and stores each row's check mark in checkViews.
 * setListeners uses those views, so it must run after findViews; it sets up the toolbar and marks
 * the stored skin. A row tap stores that row's index and posts the event. This page receives its
 * own event, which updates the back icon and the marks, so the marks change only through the
 * event. Analytics page tracking follows resume and pause.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.util.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Theme page opened from the settings: lists the four skins (0 default, 1 new year, 2 pink,
 * 3 black) with the current one marked. A pick stores "skin_state" and tells the open pages
 * through a ChangeNavigationIconEvent.
 */
public class ThemeChangeFragment extends SwipeBackFragment implements View.OnClickListener {

    // Row and check mark of each skin, indexed by skin state.
    private static final int[] ROW_IDS = {R.id.rl_theme_default, R.id.rl_theme_newyear,
            R.id.rl_theme_pink, R.id.rl_theme_black};
    /**
     * Must match ROW_IDS in length and order, because index i in both arrays is skin state i.
     */
    private static final int[] CHECK_IDS = {R.id.tv_theme_default_check, R.id.tv_theme_newyear_check,
            R.id.tv_theme_pink_check, R.id.tv_theme_black_check};

    /**
     * Sized from CHECK_IDS but filled in a loop over ROW_IDS.length, so the two arrays must be the
     * same length.
     */
    private View[] checkViews = new View[CHECK_IDS.length];

    public static ThemeChangeFragment newInstance() {
        Bundle args = new Bundle();
        ThemeChangeFragment fragment = new ThemeChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_theme_change;
    }

    @Override
    protected void findViews() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        for (int i = 0; i < ROW_IDS.length; i++) {
            rootView.findViewById(ROW_IDS[i]).setOnClickListener(this);
            checkViews[i] = rootView.findViewById(CHECK_IDS[i]);
        }
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "更换主题", titleView);
        // The stored state defaults to 0 (default skin); a stored value outside 0–3 leaves every
        // mark hidden.
        markSkin(PrefUtils.getInt(App.getInstance(), "skin_state", 0));
    }

    @Override
    public void onClick(View v) {
        // The index of the tapped row is the state stored; for example, tapping rl_theme_pink
        // stores 2. Tapping the current skin still stores it and posts again.
        for (int state = 0; state < ROW_IDS.length; state++) {
            if (v.getId() == ROW_IDS[state]) {
                PrefUtils.putInt(App.getInstance(), "skin_state", state);
                ChangeNavigationIconEvent event = new ChangeNavigationIconEvent();
                event.setSkinState(state);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void markSkin(int state) {
        for (int i = 0; i < checkViews.length; i++) {
            // For states 0–3 exactly one mark is visible, and all the others are GONE.
            checkViews[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The mark follows the skin, also when the change comes from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
        markSkin(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThemeChangeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ThemeChangeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in findViews, so the bus stops calling a destroyed page.
        EventBus.getDefault().unregister(this);
    }
}
