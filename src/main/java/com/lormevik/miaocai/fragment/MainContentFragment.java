/*
 * Runs the home screen: a two-page vertical pager inside a drag-to-open side menu, whose views are
 * looked up through the host activity. findViews finds the pager and menu views, registers with
 * EventBus and binds one shared click listener. setListeners then fills the menu from preferences,
 * builds the pager and loads the avatar. Preferences are the shared source: budget, reminder time,
 * nickname and login id are read again when a ModifySideSettingEvent or UserIconEvent arrives. The
 * menu can be dragged only while the pager shows its first page, and most menu taps open another
 * fragment through start(...) and then close the menu.
 */
package com.lormevik.miaocai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MiaoFinanceActivity;
import com.lormevik.miaocai.adapter.RetainedFragmentPagerAdapter;
import com.lormevik.miaocai.animation.MiaoPageTransformer;
import com.lormevik.miaocai.callback.PageChangeCallback;
import com.lormevik.miaocai.callback.PageChangeHelper;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.PopularizeContent;
import com.lormevik.miaocai.model.event.ModifySideSettingEvent;
import com.lormevik.miaocai.model.event.UserIconEvent;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.util.UiUtils;
import com.lormevik.miaocai.widget.DragLayout;
import com.lormevik.miaocai.widget.MyFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainContentFragment extends BackToolbarFragment implements View.OnClickListener, PageChangeCallback {

    /**
     * Side-menu container, public so other code can reach it; its drag flag follows the pager's
     * current page, and most menu actions close it after navigating.
     */
    public DragLayout dragLayout;
    /**
     * Created in findViews with this fragment as its callback, so page changes it asks for arrive
     * in pageChanged.
     */
    public PageChangeHelper pageChangeHelper;
    private VerticalViewPager verticalViewPager;
    /**
     * The pager's pages in order: index 0 is MainDetailFragment, index 1 is
     * MainDetailPullFragment.
     */
    private List<Fragment> pageFragments;
    private RetainedFragmentPagerAdapter pagerAdapter;

    // 设置视图的控件
    private RelativeLayout payBudgetLayout;
    private RelativeLayout remindTallyLayout;
    private RelativeLayout linkFunctionLayout;
    private RelativeLayout suggestLayout;
    private RelativeLayout settingLayout;
    // 喵财传送门
    private RelativeLayout miaoFinanceLayout;

    private TextView budgetMoneyText;
    private TextView remindTimeText;
    private TextView linkedStateText;

    private TextView leftPopTitleText;
    private TextView leftPopDescText;

    // 侧滑菜单的用户图标
    private CircleImageView userIconView;
    private ImageView catHomeNewImage;
    // 用户昵称的控件
    private TextView userNameText;
    // 猫窩顶部的用户昵称
    private TextView homeUserNameText;

    private MyFrameLayout mainContentLayout;
    /**
     * Parsed from the "pop_content_json" preference and left null when that preference is empty;
     * the two promotion taps then show a toast instead of opening a page.
     */
    private PopularizeContent popularizeContent;

    public static MainContentFragment newInstance() {
        Bundle args = new Bundle();
        MainContentFragment fragment = new MainContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main_content;
    }

    @Override
    protected void findViews() {
        // Only the pager comes from this fragment's own root view; every other view below is found
        // through the activity, so those views must already be in the activity's view tree when
        // this runs.
        verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.vertical_ViewPager);
        // Paired with unregister in onDestroy; while registered, the two @Subscribe handlers below
        // receive events on the main thread.
        EventBus.getDefault().register(this);
        pageChangeHelper = new PageChangeHelper();
        pageChangeHelper.setNeedPageChanged(this);

        payBudgetLayout = (RelativeLayout)activity.findViewById(R.id.rl_pay_budget);
        remindTallyLayout = (RelativeLayout)activity.findViewById(R.id.rl_remind_tally);
        linkFunctionLayout = (RelativeLayout)activity.findViewById(R.id.rl_link_function);
        suggestLayout = (RelativeLayout)activity.findViewById(R.id.rl_suggest);
        settingLayout = (RelativeLayout)activity.findViewById(R.id.rl_setting);
        miaoFinanceLayout = (RelativeLayout)activity.findViewById(R.id.rl_miaoMinance);
        budgetMoneyText = (TextView)activity.findViewById(R.id.tv_budget_money);
        remindTimeText = (TextView)activity.findViewById(R.id.tv_remind_time);
        linkedStateText = (TextView)activity.findViewById(R.id.tv_linked_state);
        leftPopTitleText = (TextView)activity.findViewById(R.id.tv_left_pop_title);
        leftPopDescText = (TextView)activity.findViewById(R.id.tv_left_pop_desc);

        userIconView = (CircleImageView)activity.findViewById(R.id.civ_user_icon);
        catHomeNewImage = (ImageView)activity.findViewById(R.id.iv_cat_home_new);
        mainContentLayout = (MyFrameLayout)activity.findViewById(R.id.fl_main_content);
        homeUserNameText = (TextView)activity.findViewById(R.id.username_home);
        userNameText = (TextView)activity.findViewById(R.id.tv_user_name);

        dragLayout = (DragLayout) activity.findViewById(R.id.dragLayout);
        // Must come after dragLayout is found, because this passes that reference on to the main
        // content frame.
        mainContentLayout.setDragLayout(dragLayout);
        // Runs last because it dereferences every view field assigned above.
        bindClickListeners();
    }

    /**
     * All nine menu views share this fragment's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        payBudgetLayout.setOnClickListener(this);
        remindTallyLayout.setOnClickListener(this);
        linkFunctionLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        miaoFinanceLayout.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        catHomeNewImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);

        // 实现修改dragLayout是否可drag属性的操作
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 allows dragging: scrolling to the history page (index 1) turns
                // dragging off, and returning to index 0 turns it back on.
                if (position == 0) {
                    dragLayout.setDragEnable(true);
                } else {
                    dragLayout.setDragEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Uses the views found in findViews, so it needs findViews to have run first.
     */
    @Override
    protected void setListeners() {
        // 初始化弹窗数据
        String popContentJson = PrefUtils.getString(activity, "pop_content_json", "");
        if (!TextUtils.isEmpty(popContentJson)) {
            // Parsed with a default Gson; the banner part supplies the image for catHomeNewImage,
            // and the left-jump part supplies the title and description labels.
            popularizeContent = new com.google.gson.GsonBuilder().create().fromJson(popContentJson, PopularizeContent.class);
            com.squareup.picasso.Picasso.with(activity).load(popularizeContent.getLeftBanenr().getImgUrl()).into(catHomeNewImage);
            leftPopTitleText.setText(popularizeContent.getLeftJump().getTitle());
            leftPopDescText.setText(popularizeContent.getLeftJump().getContent());
        }

        // vertical view pager
        pageFragments = new ArrayList<>();

        pageFragments.add(new MainDetailFragment());
        pageFragments.add(new MainDetailPullFragment());
        // Uses the child fragment manager, so both pages are children of this fragment;
        // MainDetailPullFragment relies on this when it casts getParentFragment() to
        // MainContentFragment to navigate.
        pagerAdapter = new RetainedFragmentPagerAdapter(getChildFragmentManager(), pageFragments);
        verticalViewPager.setAdapter(pagerAdapter);
        verticalViewPager.setPageTransformer(true, new MiaoPageTransformer());

        // 确保第一进入的界面可以拖拽
        if (verticalViewPager.getCurrentItem() == 0) {
            dragLayout.setDragEnable(true);
        }

        userNameText.setText(PrefUtils.getString(activity, "user_nickname", ""));
        // The home header shows the same nickname followed by a fixed suffix.
        homeUserNameText.setText(PrefUtils.getString(activity, "user_nickname", "") + " 的猫舍");

        // The avatar path ends with the stored login id plus ".png", with 1 used when no id is
        // stored; for example, login id 7 gives a path ending in "7.png".
        String userIconUrl = "http://bill-server.example/youcai/user/getImg/" + PrefUtils.getInt(activity, "loginId", 1) + ".png";
        Log.d("userIconUrl",userIconUrl);
        // head_default is shown until the remote image arrives or if it cannot load.
        com.squareup.picasso.Picasso.with(activity).
                load(userIconUrl).
                placeholder(R.drawable.head_default).
                into(userIconView);
        refreshBudgetAndReminder();
    }

    /**
     * Reads four preferences and shows them. The budget and linked-state labels are left as they
     * were when their preference is empty, but the reminder label is always set and defaults to
     * "20:00". Hour "8" and minute "30" show as "8:30", with no zero padding.
     */
    private void refreshBudgetAndReminder() {
        String budget = PrefUtils.getString(activity, "budget", "");
        String selectHour = PrefUtils.getString(activity, "select_hour", "20");
        String selectMinute = PrefUtils.getString(activity, "select_minute", "00");
        String updateTime = PrefUtils.getString(activity, "CurrentUpdataAly", "");

        if (!TextUtils.isEmpty(budget)) {
            // The stored string is parsed as a float and then formatted by
            // UiUtils.hold2DecimalDigits before display.
            budgetMoneyText.setText(UiUtils.hold2DecimalDigits(Float.parseFloat(budget)));
        }

        if (!TextUtils.isEmpty(updateTime)) {
            // Shows the stored update time with a fixed suffix appended.
            linkedStateText.setText(updateTime + "已关联");
        }

        remindTimeText.setText(selectHour + ":" + selectMinute);
    }

    @Override
    public void pageChanged(int position, Activity activity) {
        verticalViewPager = (VerticalViewPager) activity.findViewById(R.id.vertical_ViewPager);
        verticalViewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View view) {
        // Every case is gated by ClickUtils.isFastDoubleClick, so a rapid second tap does not push
        // a second copy of the page; the avatar and the nickname label both open the
        // personal-information page.
        switch (view.getId()) {
            case R.id.civ_user_icon:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(PersonalInformationFragment.newInstall());
                    dragLayout.close();
                }
                break;

            case R.id.tv_user_name:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(PersonalInformationFragment.newInstall());
                    dragLayout.close();
                }
                break;

            case R.id.rl_pay_budget:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(BudgetFragment.newInstance());
                    dragLayout.close();
                }
                break;
            case R.id.rl_remind_tally:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(NoteRemindFragment.newInstance());
                    dragLayout.close();
                }
                break;

            case R.id.rl_suggest:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(CommunicationFragment.newInstance());
                    dragLayout.close();
                }
                break;

            case R.id.rl_link_function:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(FunctionIntroduceFragment.newInstance());
                    dragLayout.close();
                }
                break;

            // Opens MiaoFinanceActivity with the "webpage_url" and "page_title" extras taken from
            // the left-jump part of the promotion content.
            case R.id.rl_miaoMinance:
                if (!ClickUtils.isFastDoubleClick()) {
                    if (popularizeContent != null) {
                        String linkUrl = popularizeContent.getLeftJump().getLinkUrl();
                        String urlTitle = popularizeContent.getLeftJump().getUrlTitle();
                        Intent intent = new Intent(activity, MiaoFinanceActivity.class);
                        intent.putExtra("webpage_url", linkUrl);
                        intent.putExtra("page_title", urlTitle);
                        startActivity(intent);
                        dragLayout.close();
                    } else {
                        ToastUtils.showToast("当前网络不佳");
                    }
                }
                break;

            // Settings is the only navigating case here that leaves the menu open.
            case R.id.rl_setting:
                if (!ClickUtils.isFastDoubleClick()) {
                    start(SettingFragment.newInstance());
                }
                break;

            // Same flow as the menu entry above, but the URL and title come from the banner part
            // of the promotion content.
            case R.id.iv_cat_home_new:
                if (!ClickUtils.isFastDoubleClick()) {
                    if (popularizeContent != null) {
                        String linkUrl = popularizeContent.getLeftBanenr().getLinkUrl();
                        String urltitle = popularizeContent.getLeftBanenr().getUrltitle();
                        Intent intent = new Intent(activity, MiaoFinanceActivity.class);
                        intent.putExtra("webpage_url", linkUrl);
                        intent.putExtra("page_title", urltitle);
                        startActivity(intent);
                        dragLayout.close();
                    } else {
                        ToastUtils.showToast("当前网络不佳");
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifySideSettingEvent event) {
        refreshBudgetAndReminder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserIconEvent event) {
        String iconUrl = "http://bill-server.example/youcai/user/getImg/" + PrefUtils.getInt(activity, "loginId", 1) + ".png";
        com.squareup.picasso.Picasso.with(activity).invalidate(iconUrl);
        com.squareup.picasso.Picasso.with(activity).
                load(iconUrl).
                placeholder(R.drawable.head_default).
                into(userIconView);
        // The nickname is read again from preferences, so it must be stored before this event is
        // posted.
        userNameText.setText(PrefUtils.getString(activity, "user_nickname", ""));
        homeUserNameText.setText(PrefUtils.getString(activity, "user_nickname", "") + " 的猫舍");
        Log.d("userIconUrl","走了eventbushttp://bill-server.example/youcai/user/getImg/" + PrefUtils.getInt(activity, "loginId", 1) + ".png");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
