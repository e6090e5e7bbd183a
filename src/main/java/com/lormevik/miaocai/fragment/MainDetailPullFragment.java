/*
 * Shows the signed-in user's bills as an expandable list whose groups are the keys returned by
 * TallyDaoUtils.formatAllTalliesByMonth. It is page index 1 of MainContentFragment's vertical
 * pager. Data is reloaded from the local database each time the page becomes visible and whenever
 * a ModifyHistoryBillEvent arrives. refreshGroupedList turns the grouped map into two parallel
 * lists that the adapter reads. Tapping a bill opens AccountDetailFragment through the parent
 * fragment.
 */
package com.lormevik.miaocai.fragment;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.adapter.HistoricalBillAdapter;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.dao.TallyService;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.ModifyHistoryBillEvent;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDetailPullFragment extends BackToolbarFragment implements ExpandableListView.OnChildClickListener {
    // 消费来源
    private String sourceOfSpending;

    // 当前登录的用户id
    private int loginId;

    private ExpandableListView historicalBillList;
    private HistoricalBillAdapter adapter;

    /**
     * groups.get(i) and billsPerGroup.get(i) describe the same group. The adapter holds these same
     * list objects, so they are cleared and refilled in place rather than replaced.
     */
    private List<HistoricalBillGroup> groups;
    private List<List<Tally>> billsPerGroup;
    private Map<HistoricalBillGroup , List<Tally>> groupedBills;
    // 最近一次点击的分组和子项位置
    private int clickedGroupPosition;
    private int clickedChildPosition;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main_detail_pull;
    }

    @Override
    protected void findViews() {
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        // The list view is looked up through the activity rather than through this fragment's root
        // view.
        historicalBillList = (ExpandableListView) activity.findViewById(R.id.elv_historical_bill);
        historicalBillList.setOnChildClickListener(this);
    }

    @Override
    protected void setListeners() {
        setupBackToolbarWithPageChange(toolbar, true, "历史账单", titleView);
        // Must be set before loadBillsFromDb runs, because the query uses it.
        loginId = PrefUtils.getInt(App.getInstance(), "loginId", -1);
    }

    private void loadBillsFromDb() {
        // Deleted-flagged bills are excluded here, and the list is ordered newest first.
        List<Tally> allTalliesOrderByDate = TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
        Log.i("MainDetailPullFragment", "requestDataFromDB: 除了删除标记以外的所有信息:" + allTalliesOrderByDate.size());
        groupedBills = TallyDaoUtils.formatAllTalliesByMonth(allTalliesOrderByDate);
        // notify listview to update data
        refreshGroupedList(groupedBills);
    }

    /**
     * 刷新列表
     */
    private void refreshGroupedList(Map<HistoricalBillGroup , List<Tally>> groupedTallies) {
        Set<HistoricalBillGroup> billGroups = groupedTallies.keySet();
        if (groups == null) {
            groups = new ArrayList<>();
        }else {
            groups.clear();
        }

        if (billsPerGroup == null) {
            billsPerGroup = new ArrayList<>();
        }else {
            billsPerGroup.clear();
        }

        for (HistoricalBillGroup historicalBillGroup : billGroups) {
            groups.add(historicalBillGroup);
            List<Tally> tallies = groupedTallies.get(historicalBillGroup);
            billsPerGroup.add(tallies);

        }
        if (adapter == null) {
            adapter = new HistoricalBillAdapter(groups, billsPerGroup, this);
            historicalBillList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (groups.size() > 0) {
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadBillsFromDb();
        }
    }

    // 获取最新账单的接口
    public void findNewTallyList() {
        OkHttpUtils
                .post()
                .url("https://bill-server.example/youcai/tally/findNewestTallyList.htm")
                .addParams("token", PrefUtils.getString(App.getInstance(), "token", ""))
                .addParams("id","32835")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("MainDetailPullFragment", "onResponse: 新账单的接口获取的数据:" + response);
                    }
                });
    }

    public void deleteAllDataOnDB() {
        // Deletes every row through TallyService and logs what deleteAll returns.
        Log.i("MainDetailPullFragment", "requestDataFromDB: 删除数据库:" + new TallyService().deleteAll());
    }

    public void testfindAllOrder() {
        // Runs the same query as loadBillsFromDb but discards its result.
        TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // double click
        if (ClickUtils.isFastDoubleClick()) {
            return true;
        }

        if (billsPerGroup == null) {
            return true;
        }

        final Tally tally = billsPerGroup.get(groupPosition).get(childPosition);
        sourceOfSpending = tally.getSourcesOfSpending();
        int type = -1;
        if (!TextUtils.isEmpty(sourceOfSpending) && sourceOfSpending.contains("支付宝")) {
            type = 101;
        }
        if (tally != null) {
            // Remembers which row was opened.
            clickedGroupPosition = groupPosition;
            clickedChildPosition = childPosition;
            // jump to mccount detail page
            ((MainContentFragment)getParentFragment()).start(AccountDetailFragment.newInstall(tally,type == -1 ? 1 : type));
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyHistoryBillEvent bean) {
        if (bean != null) {
            loadBillsFromDb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so that Umeng records time spent on this page.
        MobclickAgent.onPageStart("MainDetailPullFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainDetailPullFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in findViews.
        EventBus.getDefault().unregister(this);
    }

}
