/*
 * Runs the home screen of a bookkeeping app. It shows month and day totals, the remaining budget
 * and a swipeable list of tallies read from a local database, and sends taps to the entry,
 * statistics, budget and detail screens through the parent fragment. On attach, if a login id is
 * stored, tallies the database reports as cached are posted to the server in one batch. Once the
 * views are ready, the home page is built from the database; if that gives no page and no
 * undeleted tallies exist, the full history is downloaded, stored and the page is rebuilt. A
 * refresh icon fetches today's tallies from the server into a second set of fields, separate from
 * the database-backed list. EventBus registration in findViews is paired with unregistration in
 * onDestroy.
 */
package com.lormevik.miaocai.fragment;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.adapter.CommonAdapter;
import com.lormevik.miaocai.adapter.ViewHolder;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.HistoricalBill;
import com.lormevik.miaocai.model.HomePage;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.model.TallyParameter;
import com.lormevik.miaocai.model.TodayTally;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.ModifyTallyEvent;
import com.lormevik.miaocai.model.event.TodayTallyEvent;
import com.lormevik.miaocai.util.CategoryIcons;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.TallyThemeUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.widget.DragLayout;
import com.lormevik.miaocai.widget.SwipeMenuLayout;
import com.lormevik.miaocai.widget.WaveView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDetailFragment extends BackToolbarFragment implements View.OnClickListener, View.OnLongClickListener {

    private ListView todayTallyList;
    /**
     * Created lazily on the first call to refreshTallyList that has rows, and built over
     * homeTallies.
     */
    private  CommonAdapter<Tally> tallyAdapter;
    private FrameLayout noTallyLayout;
    private TextView remainBudgetText;
    private TextView monthIncomeText;
    private TextView monthPayText;
    private TextView todayIncomeText;
    private TextView todayPayText;
    private LinearLayout writeTallyLayout;
    private LinearLayout statisticsLayout;
    private LinearLayout voiceTallyLayout;
    private WaveView waveView;
    /**
     * Read in onAttach and passed to every database query here. The default of 0 skips the
     * cached-tally upload.
     */
    private int loginId;
    private ImageView rightMenuIcon;
    /**
     * Kept as a field so a failed today request can cancel the spin.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Holds the "tallyList" object of the last today response. It is written and walked only
     * inside parseTodayTally.
     */
    private JSONObject tallyListJson;
    /**
     * Replaced on every today response; updateTodayView leaves the month totals alone while it is
     * null.
     */
    private TodayTally todayTally;
    private DragLayout dragLayout;
    private ImageView remainBudgetIcon;
    /**
     * Filled in place by refreshHomePage, never reassigned. The adapter is constructed with this
     * instance, and the row click, row delete and ModifyTallyEvent handlers all index into it by
     * position.
     */
    private ArrayList<Tally> homeTallies = new ArrayList<>();


    @Override protected int getLayoutResId() {
        return R.layout.fragment_main_detail;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Runs before any view lookup, so the upload it may start must not touch views. The upload
     * only shows toasts and calls the database helpers.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        loginId = PrefUtils.getInt(App.getInstance(),"loginId",0);
        if (loginId!=0){
            loadLocalTallies();
        }

    }

    /**
     * The first log only counts undeleted rows for diagnostics. Only the result of
     * findCacheTallies decides whether anything is uploaded; a null or empty list does nothing.
     */
    private void loadLocalTallies() {
        Log.i("MainDetailFragment", "requestDataFromDB: 除了删除标记以外的所有信息:"+TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size());
        List<Tally> cacheTallies = TallyDaoUtils.findCacheTallies(loginId);
        if (cacheTallies!=null&&cacheTallies.size()>0){
            Log.i("MainDetailFragment", "requestDataFromDB:有缓存,需要操作");
            uploadCachedTallies(cacheTallies);

        }else {
            Log.i("MainDetailFragment", "requestDataFromDB:无缓存,无需操作");
        }
    }

    /**
     * Converts the rows, serialises them with Gson, wraps the array as {"tallyList":[...]} and
     * sends that whole string as one form field also named tallyList. For example, two cached rows
     * become {"tallyList":[{...},{...}]}.
     */
    private void uploadCachedTallies(List<Tally> cacheTallies) {
        ArrayList<TallyParameter> tallyParameters = toTallyParameters(cacheTallies);
        Gson gson = new GsonBuilder().create();
        String talliesJson = gson.toJson(tallyParameters);
        Log.i("MainDetailFragment", "requestDataFromDB: talliesJson:"+talliesJson);
        String uploadStr = "{\"tallyList\":"+talliesJson+"}";

        OkHttpUtils.post()
                .url("https://api.tally.example/youcai/tally/doTallyByList.htm")
                .addParams("tallyList", uploadStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only printed. No database change is made here and
                        // nothing is retried in this call.
                        e.printStackTrace();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("MainDetailFragment", "onResponse: 批量上传:"+response);
                        // The code is matched by substring on the raw body, not parsed, so this
                        // depends on the server writing it as a quoted string with no space after
                        // the colon. Only the "200" branch passes the same cached list to the two
                        // database helpers. Other matched codes only toast or log.
                        if (response.contains("\"code\":\"200\"")){
                            TallyDaoUtils.updateLocalCacheTally(cacheTallies);
                            TallyDaoUtils.requestNewDataAndSave(loginId, cacheTallies);
                        }else if (response.contains("\"code\":\"5\"") || response.contains("\"code\":\"6\"")){
                            ToastUtils.showToast("网络有些异常,稍后同步");
                        }else if (response.contains("\"code\":\"2\"")||response.contains("\"code\":\"3\"")){
                            Log.d("MainDetailFragment", "onResponse:"+"传参有异样:"+response);
                        }
                    }
                });
    }

    /**
     * Builds one parameter per row, in input order. Numbers become strings by concatenation (login
     * id 42 becomes "42"). A null address or spending source becomes "", the image URL is always
     * "", and the row's cache type is sent as the request type.
     */
    private ArrayList<TallyParameter> toTallyParameters(List<Tally> tallies) {
        ArrayList<TallyParameter> list = new ArrayList<>();
        for (Tally cacheTally : tallies) {
            TallyParameter parameter = new TallyParameter();
            parameter.setId(cacheTally.getTallyId());
            parameter.setLoginId(""+cacheTally.getLoginId());
            parameter.setTallyTime(cacheTally.getTallyTime());
            parameter.setTallyAdd(cacheTally.getTallyAdd()==null?"":cacheTally.getTallyAdd());
            parameter.setImgUrl("");
            parameter.setAmountPaid(""+cacheTally.getAmountPaid());
            parameter.setFirstClassifyName(cacheTally.getFirstClassifyName());
            parameter.setSecondClassifyName(cacheTally.getSecondClassifyName());
            parameter.setRemarks(cacheTally.getRemarks());
            parameter.setSourcesOfSpending(cacheTally.getSourcesOfSpending()==null?"":cacheTally.getSourcesOfSpending());
            parameter.setType(""+cacheTally.getCacheType());
            list.add(parameter);
        }
        return  list;
    }

    /**
     * Views are looked up on the host activity, not on this fragment's own view, so these ids must
     * be unique in the activity layout. Registering here pairs with the unregister in onDestroy.
     */
    @Override protected void findViews() {
        EventBus.getDefault().register(this);

        // toolbar and titleView are not declared in this class; they are set here so setListeners
        // can pass them to setupBackToolbar.
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        titleView = (TextView) activity.findViewById(R.id.tvToolbarTitle);
        rightMenuIcon = (ImageView) activity.findViewById(R.id.iv_right_menu);

        remainBudgetText = (TextView) activity.findViewById(R.id.tv_remain_budget);
        remainBudgetIcon = (ImageView) activity.findViewById(R.id.iv_remain_budget);
        monthIncomeText = (TextView) activity.findViewById(R.id.tv_month_income);
        monthPayText = (TextView) activity.findViewById(R.id.tv_month_pay);
        todayIncomeText = (TextView) activity.findViewById(R.id.tv_today_income);
        todayPayText = (TextView) activity.findViewById(R.id.tv_today_pay);

        todayTallyList = (ListView) activity.findViewById(R.id.lv_today_tally);

        voiceTallyLayout = (LinearLayout) activity.findViewById(R.id.ll_voice_tally);
        writeTallyLayout = (LinearLayout) activity.findViewById(R.id.ll_write_tally);
        statisticsLayout = (LinearLayout) activity.findViewById(R.id.ll_statistics);

        noTallyLayout = (FrameLayout) activity.findViewById(R.id.fl_notally);
        waveView = (WaveView) activity.findViewById(R.id.wave_view);

        dragLayout = (DragLayout) activity.findViewById(R.id.dragLayout);

        // Must come after every lookup above, because bindListeners dereferences these fields.
        bindListeners();

    }

    private void bindListeners() {
        //加载左侧拉侧滑布局
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The drag layout is looked up again at tap time, then opened.
                dragLayout = (DragLayout) activity.findViewById(R.id.dragLayout);
                dragLayout.open();
            }
        });

        // These views share this fragment's onClick and onLongClick, which switch on the view id.
        remainBudgetIcon.setOnClickListener(this);
        rightMenuIcon.setOnClickListener(this);

        voiceTallyLayout.setOnClickListener(this);
        voiceTallyLayout.setOnLongClickListener(this);
        writeTallyLayout.setOnClickListener(this);
        statisticsLayout.setOnClickListener(this);

        // Opening the side drawer closes any row whose swipe menu is open, so it does not stay
        // exposed.
        dragLayout.setOnDragStatusChangedListener(new DragLayout.OnDragStatusChangedListener() {
            @Override public void onOpen() {
                closeSwipeMenus();
            }

            @Override public void onClose() {
            }

            @Override public void onDragging(float percent) {
            }
        });

    }

    /**
     * SwipeMenuLayout exposes a shared view cache; null means there is nothing to close.
     */
    protected void closeSwipeMenus(){
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if (viewCache!=null){
            viewCache.quickClose();
        }
    }

    /**
     * Each screen-opening case needs the parent to be MainContentFragment and ignores rapid repeat
     * taps through ClickUtils. It starts the screen on the parent, then closes any open row. The
     * refresh case has no double-tap check; playRefreshAnimation makes the icon unclickable while
     * it spins.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_voice_tally:
                if (getParentFragment() instanceof MainContentFragment && !ClickUtils.isFastDoubleClick()) {
                    ((MainContentFragment)getParentFragment()).start(VoiceTallyFragment.newInstance());
                    closeSwipeMenus();
                }
                break;
            case R.id.ll_write_tally:
                if (getParentFragment() instanceof MainContentFragment&& !ClickUtils.isFastDoubleClick()) {
                    ((MainContentFragment)getParentFragment()).start(WriteWithSortFragment.newInstance());
                    closeSwipeMenus();
                }
                break;
            case R.id.ll_statistics:
                if (getParentFragment() instanceof MainContentFragment&& !ClickUtils.isFastDoubleClick()) {
                    ((MainContentFragment)getParentFragment()).start(StatisticsFragment.newInstance());
                    closeSwipeMenus();
                }
                break;
            case R.id.iv_right_menu:
                playRefreshAnimation();
                fetchTodayTally();
                break;
            case R.id.iv_remain_budget:
                if (getParentFragment() instanceof MainContentFragment&& !ClickUtils.isFastDoubleClick()) {
                    ((MainContentFragment)getParentFragment()).start(BudgetFragment.newInstance());
                    closeSwipeMenus();
                }
                break;

            default:
                break;
        }
    }

    /**
     * A long press on voice opens the voice screen without the fast-double-click check. Returning
     * true consumes the long press, so Android does not also deliver a click. Other ids return
     * false.
     */
    @Override public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ll_voice_tally:
                if (getParentFragment() instanceof MainContentFragment) {
                    ((MainContentFragment)getParentFragment()).start(VoiceTallyFragment.newInstance());
                    closeSwipeMenus();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void setListeners() {

            // The title is set here, after findViews has assigned toolbar and titleView.
            setupBackToolbar(toolbar, false, "喵财", titleView);

        PrefUtils.getInt(activity, "skin_state",0);

        // This starts the first home build; findViews has set up the views by the time this runs.
        loadDataIfEmpty();

    }

    /**
     * A download happens only when there is no home page data and the count of undeleted local
     * tallies is below one. For example, with no home page but three stored tallies, nothing is
     * downloaded.
     */
    private void loadDataIfEmpty() {
        boolean isExsit = refreshHomePage();
        if (!isExsit){
            int count = TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size();//判断未删除数据总数
            if (count<1){
                downloadDataAndSave();
            }

        }
    }

    /**
     * Returns true when the database gives a home page. In that case homeTallies is refilled from
     * it and the totals and list are shown. Otherwise the list is emptied, the four totals show
     * "0.00", and the remaining budget shows the raw string last saved by showHomePage ("0.00" if
     * none was saved). A saved value that is not numeric makes parseFloat throw.
     */
    private boolean refreshHomePage() {

        HomePage homePage = TallyDaoUtils.obtainHomePageData(loginId);//home page主页面的数据

        if (homePage !=null){
            // The list is cleared and refilled rather than replaced, because the adapter and the
            // row handlers hold this same instance.
            if (homeTallies.size()>0){
                homeTallies.clear();
            }
            homeTallies.addAll(homePage.getTallyList());
            showHomePage(homePage);//展示首页
            refreshTallyList();//刷新适配器
            return true;

        }else {
            if (homeTallies.size()>0){
                homeTallies.clear();
            }
            refreshTallyList();
            monthIncomeText.setText("0.00");
            monthPayText.setText("0.00");
            todayIncomeText.setText("0.00");
            todayPayText.setText("0.00");
            String remainBudgetStr = PrefUtils.getString(App.getInstance(), "remain_budget","0.00");

            BigDecimal bigDecimal = new BigDecimal(Float.parseFloat(remainBudgetStr));
            float remainBudget=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            remainBudgetText.setText(remainBudgetStr);
            return false;

        }

    }

    /**
     * Saves the remaining budget on every call so the no-data branch of refreshHomePage can still
     * show the last known value. Income and spending are shown as the strings the page provides;
     * only the budget goes through formatNum.
     */
    private void showHomePage(HomePage homePage) {
        String monthPay = homePage.getExpenditure();
        float monthBudget = homePage.getBudget();
        String todayPay = homePage.getTodayExpenditure();
        float remainBudget = homePage.getRemainBudget();
        //记录当前 剩余预算 每次都更新
        PrefUtils.putString(activity,"remain_budget",NumberFormatUtils.float2Str(remainBudget));
        monthIncomeText.setText(homePage.getIncome());
        monthPayText.setText(""+monthPay);
        todayIncomeText.setText(homePage.getTodayIncome());
        todayPayText.setText(""+todayPay);
        remainBudgetText.setText(NumberFormatUtils.formatNum(remainBudget));
    }

    /**
     * Switches between the placeholder and the list. The first non-empty call creates and attaches
     * the adapter; later non-empty calls only notify it. An empty list hides the list view without
     * notifying the adapter.
     */
    private void refreshTallyList() {
            if (homeTallies.size() > 0) {
                noTallyLayout.setVisibility(View.GONE);
                todayTallyList.setVisibility(View.VISIBLE);

                if (tallyAdapter==null){
                    createTallyAdapter();
                    todayTallyList.setAdapter(tallyAdapter);

                }else {
                    tallyAdapter.notifyDataSetChanged();
                }

            } else {
                noTallyLayout.setVisibility(View.VISIBLE);
                todayTallyList.setVisibility(View.GONE);
            }
    }

    /**
     * Each row is a SwipeMenuLayout. Closing it on every bind keeps a recycled row from appearing
     * with its menu open.
     */
    private void createTallyAdapter() {
        tallyAdapter = new CommonAdapter<Tally>(activity,homeTallies,R.layout.item_today_tally) {
            @Override public void convert(ViewHolder holder, Tally tally, final int position, View convertView) {
                bindTallyItem(holder, tally);
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getConvertView();
                swipeMenuLayout.quickClose();
                // position is captured at bind time and checked again against the current size,
                // since a delete or reload may shrink homeTallies before the tap. spendingType
                // becomes 101 when the spending source contains the fixed marker text, otherwise
                // the detail screen gets 1.
                holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
                    @Override public void onClick(View v) {

                        if (getParentFragment() instanceof MainContentFragment&& !ClickUtils.isFastDoubleClick()) {
                            Tally clickedTally= null;
                            if (position<homeTallies.size()){
                            clickedTally = homeTallies.get(position);
                            }
                            String sourcesOfSpending = clickedTally == null ? null : clickedTally.getSourcesOfSpending();
                            int spendingType = -1;
                            if (!TextUtils.isEmpty(sourcesOfSpending)){
                                if (sourcesOfSpending.contains("支付宝")){
                                    spendingType = 101;
                                }
                            }
                            if (clickedTally!=null){
                                ((MainContentFragment)getParentFragment()).start(AccountDetailFragment.newInstall(clickedTally,spendingType==-1?1:spendingType));
                            }

                        }
                    }
                });
                // The dialog is built first, but it is shown only if the position is still valid.
                // The delay below dismisses it after 1500 ms in either case.
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        final SweetAlertDialog pDialog =  new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("已删除!")
                                .setContentText("你已成功删除此条记录!")
                                .hideConfirmButton()
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null);
                        if (position<homeTallies.size()){
                            Tally deletedTally = homeTallies.get(position);
                            //在本地操作数据库删除
                            TallyDaoUtils.deleteOneTallyOnLocal(deletedTally.getTallyId(), deletedTally.getId());

                            SwipeMenuLayout layout = (SwipeMenuLayout) holder.getConvertView();
                            layout.quickClose();
                            // The row is removed from the adapter's data and the list redrawn.
                            // refreshHomePage then reloads homeTallies from the database, which no
                            // longer holds the row.
                            data.remove(position);
                            notifyDataSetChanged();
                            refreshHomePage();
                            pDialog.show();
                        }
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                            }
                        },1500);

                    }
                });
            }
        };

    }

    /**
     * Posts the stored token and parses the whole body as HistoricalBill. On code "200" with a
     * non-empty list, the tallies are inserted locally and the page is rebuilt; an empty list on
     * "200" changes nothing. The codes "1", "4" and "3" each show their own toast, and other codes
     * are ignored. Network errors are only printed.
     */
    public void downloadDataAndSave() {
        OkHttpUtils.post()
                .url("https://api.tally.example/youcai/tally/findTallyList.htm")
                .addParams("token", PrefUtils.getString(App.getInstance(), "token",""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("MainDetailFragment", "onResponse: 历史账单数据::"+response);
                        Gson gson = new GsonBuilder().create();
                        HistoricalBill historicalBill = gson.fromJson(response, HistoricalBill.class);

                        if ("200".equals(historicalBill.getCode())){
                            List<TallyInfo> tallyInfoList = historicalBill.getTallyList();
                            if (tallyInfoList!=null&&tallyInfoList.size()>0){
                                TallyDaoUtils.insertListInLocal(tallyInfoList);
                                refreshHomePage();
                            }

                        }else if ("1".equals(historicalBill.getCode())){
                            ToastUtils.showToast("登录已失效,请重新登录");
                        }else if ("4".equals(historicalBill.getCode())){
                            ToastUtils.showToast("网络异常,请稍后重试");
                        }else if ("3".equals(historicalBill.getCode())){
                            ToastUtils.showToast("查询记账记录出错");
                        }


                    }
                });
    }

    /**
     * Does nothing for a null tally. A null first classification name makes equals throw.
     */
    private void bindTallyItem(ViewHolder holder, Tally tally) {
        if (tally != null) {
            String spendingSource = tally.getSourcesOfSpending();
            String classify = tally.getFirstClassifyName();

            // The money text goes through formatNumAbs, so whether a row is income or spending is
            // shown by the background and colour chosen below.
            String money = NumberFormatUtils.formatNumAbs(tally.getAmountPaid().floatValue());

            // The skin is read on every bind, so the notifyDataSetChanged in the
            // ChangeNavigationIconEvent handler redraws rows with the new theme backgrounds.
            int skinState = PrefUtils.getInt(App.getInstance(), "skin_state", 0);

            //设置item背景 记账区分
            if (classify.equals("收入")){
                holder.setBackgroundRes(R.id.ll_content, TallyThemeUtils.getLocalIncomeTallyBg(skinState));
                holder.setText(R.id.tv_tally_classifyName, tally.getSecondClassifyName());
                holder.setTextColorRes(R.id.tv_tally_money, R.color.home_income_txt);
            }else {
                holder.setBackgroundRes(R.id.ll_content, TallyThemeUtils.getLocalPayTallyBg(skinState));
                holder.setText(R.id.tv_tally_classifyName, tally.getFirstClassifyName());
                holder.setTextColorRes(R.id.tv_tally_money, R.color.home_pay_txt);
            }

            holder.setText(R.id.tv_tally_money,"￥"+money);

            // Rows are recycled, so the tag must be hidden explicitly whenever the source lacks
            // the marker text.
            if (!TextUtils.isEmpty(spendingSource)&&spendingSource.contains("支付宝")){
                holder.setVisible(R.id.tv_other_sources,true);
            }else {
                holder.setVisible(R.id.tv_other_sources,false);
            }


            // The icon always comes from the first classification name, in both branches.
            holder.setBackgroundRes(R.id.iv_tally_icon, CategoryIcons.getIconIdByStr(classify));
            holder.setText(R.id.tv_tally_remarks, tally.getRemarks());
        }
    }

    /**
     * These three fields are filled only by parseTodayTally. todayDate keeps the trimmed key of
     * the last entry it walked.
     */
    private  List<String> tallyDates;
    private ArrayList<TallyInfo> tallyInfos;
    private String todayDate;

    /**
     * On failure, the spin is cancelled if it was started and a network-error toast is shown. On
     * success, the body is parsed and then the view is updated, in that order.
     */
    private void fetchTodayTally() {
        String token = PrefUtils.getString(App.getInstance(), "token", "");

        OkHttpUtils.post()
                .url("https://api.tally.example/youcai/tally/findTodayTally.htm")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (rotateAnimation!=null){
                            rotateAnimation.cancel();
                        }
                        ToastUtils.showToast("网络连接出错");
                        e.printStackTrace();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("MainDetailFragment", "onResponse: 首页数据:::"+response);
                        parseTodayTally(response);
                        updateTodayView();
                    }
                });
    }

    /**
     * The lists are reused and cleared, and the whole body is parsed into TodayTally. The
     * "tallyList" object is then walked again by hand. Each key, minus its first eight characters,
     * is added to tallyDates (a ten-character key "abcdefgh12" gives "12"), and each array element
     * becomes a TallyInfo. A JSONException stops the walk and keeps whatever was gathered before
     * it.
     */
    private void parseTodayTally(String response) {
         Gson gson = new GsonBuilder().create();

        if (tallyInfos==null){
            tallyInfos = new ArrayList<>();
        }else {
            tallyInfos.clear();
        }
        if (tallyDates==null){
            tallyDates = new ArrayList<>();
        }else {
            tallyDates.clear();
        }
        todayTally = gson.fromJson(response, TodayTally.class);
       try {
            JSONObject jsonObject = new JSONObject(response);
           tallyListJson = jsonObject.getJSONObject("tallyList");
           Iterator<String> iterator = tallyListJson.keys();
           while (iterator.hasNext()) {
               String key = iterator.next();
                todayDate = key.substring(8, key.length());
                tallyDates.add(todayDate);
               String dayTalliesJson = tallyListJson.getString(key);
               JSONArray jsonArray = tallyListJson.getJSONArray(key);

               for (int i = 0; i < jsonArray.length(); i++) {
                   String json = jsonArray.getString(i);
                   TallyInfo dayTally = gson.fromJson(json, TallyInfo.class);
                   tallyInfos.add(dayTally);
               }

           }
       }catch (JSONException e) {
           e.printStackTrace();
       }
    }

    /**
     * One full turn about the icon centre lasting 1000 ms, repeated twice, gives three turns over
     * about three seconds. The icon is unclickable from start to end.
     */
    private void playRefreshAnimation() {
        rotateAnimation = new RotateAnimation(0, 360
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);//动画将持续的时间
        rotateAnimation.setRepeatCount(2);//动画将循环重复的次数
        rotateAnimation.setFillAfter(true);
        rightMenuIcon.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rightMenuIcon.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightMenuIcon.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows the today response's income and expenditure in the month text views and the last
     * trimmed date key in the today-pay view. The placeholder follows tallyInfos, not homeTallies,
     * and the list view's visibility is not changed. tallyInfos is created in parseTodayTally, so
     * this must run after it.
     */
    private void updateTodayView() {
        if (todayTally !=null){
            float income = todayTally.getIncome();
            float expenditure = todayTally.getExpenditure();
            monthIncomeText.setText(""+income);
            monthPayText.setText(""+expenditure);

        }

        if (!TextUtils.isEmpty(todayDate)) {
            todayPayText.setText("" + todayDate);
        }

        if (tallyInfos.size()>0){
            noTallyLayout.setVisibility(View.GONE);
        }else {
            noTallyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the home page from the database on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TodayTallyEvent event){
        refreshHomePage();
    }

    /**
     * Sends the id of tallyInfos at position with type "2". On a "200" body, the same position is
     * removed and the today view redrawn. position must index tallyInfos as it is when the
     * response arrives.
     */
    public void deleteTallyOnServer(final int position) {
        OkHttpUtils.post()
                .url("https://api.tally.example/youcai/tally/doTally.htm")
                .addParams("token", PrefUtils.getString(activity, "token", ""))
                .addParams("id", ""+tallyInfos.get(position).getId())
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.contains("\"code\":\"200\"")){
                            tallyInfos.remove(position);//删除此项Tally
                            updateTodayView();
                        }
                    }
                });
    }


    /**
     * The index is checked against homeTallies before use. The detail screen is started through
     * this fragment's own start with type 1, although the check requires the parent to be
     * MainContentFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyTallyEvent event){
        int index = event.getPosition();
        if (getParentFragment() instanceof MainContentFragment){
            if (index>=0&&index<homeTallies.size()){
                start(AccountDetailFragment.newInstall(homeTallies.get(index),1));
            }
        }
    }

    /**
     * After the navigation icon changes, the rows are rebound so bindTallyItem picks up the new
     * skin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event){
        int skinState = event.getSkinState();
        //设置首页皮肤
        setHomeNavIcon(skinState);
        if (tallyAdapter!=null){
            tallyAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported as one page view.
        MobclickAgent.onPageStart("MainDetailFragment");
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainDetailFragment");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from findViews. Events can still arrive until this runs.
        EventBus.getDefault().unregister(this);
    }
}
