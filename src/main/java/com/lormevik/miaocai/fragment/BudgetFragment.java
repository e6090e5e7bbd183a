/*
 * Shows the monthly budget screen. refreshBudget reads the stored budget and remaining budget from
 * preferences and turns them into a fill level and titles for the wave view. If the budget is not
 * overspent it shows the remaining-budget text; if it is, it plays the overspend cat and
 * speech-bubble animation. It also queries this month's per-day spending sums for the logged-in
 * user and draws them as a column chart with start, middle and end date labels. refreshBudget runs
 * when the toolbar is set up, each time the fragment becomes visible and on every TodayTallyEvent,
 * and onSupportInvisible cancels the overspend animations. The EventBus registration made in
 * findViews is undone in onDestroy, and the set-budget button opens BudgetSettingFragment.
 */
package com.lormevik.miaocai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.TodayTallyEvent;
import com.lormevik.miaocai.widget.WaveLoadingView;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BudgetFragment extends SwipeBackFragment implements View.OnClickListener {

    private ImageButton ibSetBudget;//设置预算;
    private WaveLoadingView waveLoadingView;//预算还剩余多少的波浪图
    private ImageView ivOverspendCat;//超支后小猫动画
    private TextView tvOverspendDialog;//超支后小对话动画
    private TextView tvBudget;//预算金额
    private TextView tvMonthPayMoney;//月支出金额
    private ColumnChartView columnChartView;
    private TextView tvBeginning;
    private TextView tvMiddle;
    private TextView tvEnd;

    private String remainBudgetText;//剩余预算的字符串
    /**
     * Remaining budget parsed from preferences; onSupportInvisible reads it to decide whether the
     * overspend animations need cancelling.
     */
    private float remainMoney;
    /**
     * Remaining share of the budget in percent, clamped to the range 0 to 100 before it drives the
     * wave view.
     */
    private float remainPercent;

    //数据图表
    private ColumnChartData columnChartData;

    /**
     * Rebuilt from the current date on each refresh; updateDateLabels reads its first six
     * characters as a four-digit year and a two-digit month.
     */
    private String monthArgTime;//月份时间参数

    /**
     * Both are loaded anew on each overspend refresh; the end of the in animation starts the out
     * animation.
     */
    private Animation budgetCatInAnimation;
    private Animation budgetCatOutAnimation;

    /**
     * Alpha animators for the overspend speech bubble, recreated on each overspend refresh and
     * cancelled in onSupportInvisible.
     */
    private ValueAnimator overspendFadeInAnimator;
    private ValueAnimator overspendFadeOutAnimator;
    /**
     * The argument bundle is empty; everything shown comes from preferences and TallyDaoUtils.
     */
    public static BudgetFragment newInstance() {

        Bundle args = new Bundle();

        BudgetFragment fragment = new BudgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_budget;
    }

    @Override
    protected void findViews() {
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events between those two calls.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);

        // Content views are looked up through the activity, while the toolbar views above come
        // from rootView.
        waveLoadingView = (WaveLoadingView) activity.findViewById(R.id.wave_loading_view);
        tvBudget = (TextView) activity.findViewById(R.id.tv_budget);
        tvOverspendDialog = (TextView) activity.findViewById(R.id.tv_overspend_dialog);
        ibSetBudget = (ImageButton) activity.findViewById(R.id.ib_set_budget);
        ivOverspendCat = (ImageView) activity.findViewById(R.id.iv_overspend_cat);
        columnChartView = (ColumnChartView) activity.findViewById(R.id.columnchartwiew_month_pay);
        tvMonthPayMoney = (TextView) activity.findViewById(R.id.tv_month_pay_money);
        tvBeginning = (TextView) activity.findViewById(R.id.tv_beginning);
        tvMiddle = (TextView) activity.findViewById(R.id.tv_middle);
        tvEnd = (TextView) activity.findViewById(R.id.tv_end);

        ibSetBudget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_set_budget:
                start(BudgetSettingFragment.newInstance());
                break;
        }
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "预算", titleView);
        refreshBudget();
    }

    private void refreshBudget() {
        // A missing loginId falls back to 0, which is passed on to the month query; missing budget
        // values default to 3000.00 for both the total and the remaining amount.
        int loginId = PrefUtils.getInt(App.getInstance(), "loginId", 0);
        String budget = PrefUtils.getString(App.getInstance(), "budget", "3000.00");
        remainBudgetText = PrefUtils.getString(App.getInstance(), "remain_budget", "3000.00");
        float budgetFloat = Float.parseFloat(budget);
        remainMoney = Float.parseFloat(remainBudgetText);
        // Example: budget 3000 and remaining 750 give 25; remaining 3600 gives 120, clamped to
        // 100; remaining -200 gives a negative value, which is set to 0.
        remainPercent = remainMoney/budgetFloat *100;
        if (remainPercent>0){
            remainPercent = remainPercent > 100 ? 100 : remainPercent;
        }else{
            remainPercent = 0;
        }
        // The percent is truncated to an int, so 25.9 fills the wave to 25.
        waveLoadingView.setProgressValue((int) remainPercent);
        tvBudget.setText(NumberFormatUtils.formatNum(budget));
        String remainNumStr = NumberFormatUtils.formatNum(remainBudgetText);
        waveLoadingView.setCenterTitle(remainNumStr);
        // Zero or negative remaining money counts as overspent: the wave titles are blanked and
        // the cat animation starts.
        if (remainMoney<=0){
            waveLoadingView.setBottomTitle("");
            waveLoadingView.setTopTitle("");
            startOverspendAnimation();
            // The minus sign is removed from the formatted remaining amount, so the bubble states
            // the overspend as a positive number.
            tvOverspendDialog.setText("主人,您本月已经超支"+remainNumStr.replace("-","")+"元,省点钱给小喵买点猫粮啊/(ToT)/~~");
        }else {
            // When not overspent, any cat or bubble left over from an earlier overspent state is
            // hidden.
            ivOverspendCat.setVisibility(View.INVISIBLE);
            tvOverspendDialog.setVisibility(View.INVISIBLE);
            waveLoadingView.setTopTitle("剩余预算");
            waveLoadingView.setBottomTitle("剩余"+NumberFormatUtils.hold2DecimalDigits(remainPercent)+"%");

        }

        Date date = new Date();
        monthArgTime = DateUtils.getArgTime(date);
        ArrayList<Float> sums = TallyDaoUtils.queryMonthTallyData(loginId,monthArgTime).getDayPaySums();
        // Month spending comes from the budget figures, not from the per-day sums: budget 3000
        // with remaining -200 gives 3200, and formatNumAbs shows it without a sign.
        float monthPayMoney = budgetFloat - remainMoney;
        setupColumnChart(columnChartView,sums, Color.parseColor("#cceb5a5a"));
        tvMonthPayMoney.setText("￥" + NumberFormatUtils.formatNumAbs(monthPayMoney));
        // Must run after monthArgTime is set above, because it parses that string.
        updateDateLabels();

    }

    /**
     * Timeline in milliseconds from this call: the bubble fades in from 2200 to 6200, stays fully
     * opaque until 11000, then fades out by 15000. Meanwhile the cat plays its in animation, then
     * its out animation, and is then hidden.
     */
    private void startOverspendAnimation() {
        budgetCatInAnimation = AnimationUtils.loadAnimation(activity,R.anim.budgetcat_in);
        // setFillAfter keeps the cat at the final state of the in animation until the out
        // animation takes over in onAnimationEnd.
        budgetCatInAnimation.setFillAfter(true);
        ivOverspendCat.startAnimation(budgetCatInAnimation);

        budgetCatOutAnimation = AnimationUtils.loadAnimation(activity,R.anim.budgetcat_out);

        overspendFadeInAnimator = ValueAnimator.ofFloat(0,1).setDuration(4000);
        overspendFadeInAnimator.setStartDelay(2200);
        overspendFadeInAnimator.start();
        overspendFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The bubble is made visible on the first update, in case it was left INVISIBLE,
                // so the fade-in can show it.
                if (tvOverspendDialog.getVisibility() == View.INVISIBLE){
                    tvOverspendDialog.setVisibility(View.VISIBLE);
                }
                float alpha = (float) animation.getAnimatedValue();
                tvOverspendDialog.setAlpha(alpha);
            }
        });
        overspendFadeOutAnimator = ValueAnimator.ofFloat(1,0).setDuration(4000);
        overspendFadeOutAnimator.setStartDelay(11000);
        overspendFadeOutAnimator.start();
        overspendFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // At the final value 0 the bubble is also set INVISIBLE, which is the state the
                // fade-in listener checks for.
                if (alpha == 0){
                    tvOverspendDialog.setVisibility(View.INVISIBLE);
                }
                tvOverspendDialog.setAlpha(alpha);
            }
        });
        budgetCatInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The cat becomes visible only when its in animation actually starts.
                ivOverspendCat.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivOverspendCat.startAnimation(budgetCatOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        budgetCatOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the out animation the cat is hidden, so it does not stay on screen at its
                // end position.
                ivOverspendCat.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshBudget();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // remainMoney <= 0 means refreshBudget went through startOverspendAnimation, so these
        // fields are set.
        if (remainMoney<=0){
            // Stops pending or running animators and animations so the bubble and cat are not left
            // mid-fade once the fragment leaves view.
            overspendFadeInAnimator.cancel();
            overspendFadeOutAnimator.cancel();
            budgetCatInAnimation.cancel();
            budgetCatOutAnimation.cancel();
            ivOverspendCat.setVisibility(View.INVISIBLE);
            tvOverspendDialog.setVisibility(View.INVISIBLE);

            // clearAnimation detaches the view animations, including the cat's fill-after state.
            ivOverspendCat.clearAnimation();
            tvOverspendDialog.clearAnimation();
        }
    }

    /**
     * 更新横轴日期标签
     */
    private void updateDateLabels() {
        // The year and month are parsed as integers to get the month length; the month text keeps
        // any leading zero from monthArgTime in the labels.
        String year = monthArgTime.substring(0, 4);
        String month = monthArgTime.substring(4, 6);
        int totalDays = com.lormevik.miaocai.util.DateUtils.calculateDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));

        tvBeginning.setText(month + "月1日");
        // Example: with 31 days, 31/2 is 15 in integer division, and adding 0.5 then truncating
        // gives 15 again; 30 days also gives 15.
        tvMiddle.setText(month + "月" + (int) (totalDays / 2 + 0.5f) + "日");
        tvEnd.setText(month + "月" + totalDays + "日");
    }

    /**
     * 设置柱状数据图表
     */
    private void setupColumnChart(
            ColumnChartView columnChartView,
            ArrayList<Float> data,
            int color) {
        // Builds one single-value column per entry of data, in list order, so column k is the k-th
        // daily sum; an empty list yields a chart with no columns.
        List<Column> columns = new ArrayList<>();
        for (int k=0;k<data.size();k++) {
            List<SubcolumnValue> values = new ArrayList<>();
            values.add(new SubcolumnValue(data.get(k),color));
            Column column = new Column(values);
            // Value labels appear only for a selected column.
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        columnChartData = new ColumnChartData(columns);

        columnChartData.setStacked(false);
        // Passing null for both axes draws the chart without axes; the three date TextViews act as
        // the horizontal labels.
        columnChartData.setAxisXBottom(null);
        columnChartData.setAxisYLeft(null);
        columnChartView.setColumnChartData(columnChartData);
        columnChartView.setZoomEnabled(false);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Switches the back navigation icon to match the skin state carried by the event.
        setBackNavIcon(event.getSkinState());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TodayTallyEvent event) {
        // Reloads the budget figures and chart whenever a TodayTallyEvent is posted.
        refreshBudget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under the name BudgetFragment; onPause ends it.
        MobclickAgent.onPageStart("BudgetFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BudgetFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
