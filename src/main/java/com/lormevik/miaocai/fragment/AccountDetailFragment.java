/*
 * Shows one bookkeeping entry, lets the user edit its amount, remark, date and classification, and
 * writes it to the local tally database. One of the newInstall factories packs an entry into
 * arguments. onCreate unpacks them, and findViews decides which controls are editable and which
 * save path applies. setListeners fills the views and wires the clicks. Saving builds a string map
 * and inserts it for type 0 or updates it for type 1, then returns to the home page after a short
 * success dialog. A toolbar delete removes the entry locally and pops back. Classify and skin
 * changes arrive over EventBus between onCreate and onDestroy.
 */
package com.lormevik.miaocai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.DatePicker;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.ManualTally;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.model.event.ChangeClassifyEvent;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.util.CategoryIcons;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.TallyThemeUtils;
import com.lormevik.miaocai.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import com.lormevik.miaocai.fragment.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields hold the editable state that saveTally reads. The text watchers keep remarks and money
 * current, the date picker keeps tallyTime current, and the classify event keeps firstClassify and
 * secondClassify current.
 */
public class AccountDetailFragment extends SwipeBackFragment implements View.OnClickListener {

    private TextView secondClassifyText;
    private ImageView classifyIcon;
    private TextView firstClassifyText;
    private int loginId;
    private TextView dateText;
    private TextView moneyText;
    private EditText remarksEdit;
    private RelativeLayout topLayout;
    private EditText moneyEdit;
    private Button saveButton;
    private String remarks;
    private String money;
    private String firstClassify;
    private String secondClassify;
    private String tallyTime;
    private int tallyId;
    private long localDbId;
    private Button enterAgainButton;
    private int tallyType;
    /**
     * Set to 支付宝 only by findViews for type 101. It both locks the amount's sign in saveTally and
     * picks the 支付宝 header backgrounds in setListeners.
     */
    private String payChannel = "";
    private boolean isVoice;
    private SweetAlertDialog loadingDialog;
    /**
     * The picker's initial selection comes from DateUtils' current date, not from the entry's
     * date, until the first pick overwrites these.
     */
    int pickerYear = Integer.parseInt(DateUtils.getYear());
    int pickerMonth = Integer.parseInt(DateUtils.getMonths());
    int pickerDay = Integer.parseInt(DateUtils.getDatas());
    /**
     * Parsed from the first eight characters of tallyTime in onCreate and shown only once, by
     * setListeners.
     */
    private int year;
    private int month;
    private int day;

    /**
     * 智能分类跳转到该详情页
     */
    public static SupportFragment newInstall(ManualTally tallyInfo, int type, boolean isVoice) {
        // Entry from free-text recognition. It carries no tally id or local db id, so both read
        // back as 0, and the date is the current time. Callers pass type 0 to get an insert on
        // save.
        AccountDetailFragment accountDetailFragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_two", tallyInfo.getTwo());
        bundle.putString("args_first", tallyInfo.getFirst());
        bundle.putString("args_remarks", tallyInfo.getRemark());
        bundle.putString("args_money", "" + tallyInfo.getPaid());
        bundle.putString("args_date", DateUtils.getCurrentTime());
        bundle.putInt("args_tallytype", type);
        bundle.putBoolean("args_isvoice",isVoice);
        accountDetailFragment.setArguments(bundle);
        return accountDetailFragment;
    }

    /**
     * Entry from a TallyInfo. Its id goes into args_tallyid, and no local db id is stored, so
     * localDbId reads back as 0.
     */
    public static SupportFragment newInstall(TallyInfo info, int type) {
        AccountDetailFragment accountDetailFragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_two", info.getSecondClassifyName());
        bundle.putString("args_first", info.getFirstClassifyName());
        bundle.putString("args_remarks", info.getRemarks());
        bundle.putString("args_money", "" + info.getAmountPaid());
        bundle.putInt("args_tallyid", info.getId());
        bundle.putString("args_date", info.getTallyTime());
        bundle.putInt("args_tallytype", type);
        accountDetailFragment.setArguments(bundle);
        return accountDetailFragment;
    }

    /**
     * Entry from a local Tally row. Both its server-side tally id and its local row id are passed,
     * so update and delete can match the row.
     */
    public static SupportFragment newInstall(Tally tally, int type) {
        AccountDetailFragment accountDetailFragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_two", tally.getSecondClassifyName());
        bundle.putString("args_first", tally.getFirstClassifyName());
        bundle.putString("args_remarks", tally.getRemarks());
        bundle.putString("args_money", "" + tally.getAmountPaid());
        bundle.putInt("args_tallyid", tally.getTallyId());
        bundle.putLong("args_localdbid", tally.getId());
        bundle.putString("args_date", tally.getTallyTime());
        bundle.putInt("args_tallytype", type);
        accountDetailFragment.setArguments(bundle);
        return accountDetailFragment;
    }

    /**
     * Builds the same arguments as the three-argument Tally factory.
     */
    public static SupportFragment newInstall(Tally tally, int type,int year,int month,int day) {
        AccountDetailFragment accountDetailFragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_two", tally.getSecondClassifyName());
        bundle.putString("args_first", tally.getFirstClassifyName());
        bundle.putString("args_remarks", tally.getRemarks());
        bundle.putString("args_money", "" + tally.getAmountPaid());
        bundle.putInt("args_tallyid", tally.getTallyId());
        bundle.putLong("args_localdbid", tally.getId());
        bundle.putString("args_date", tally.getTallyTime());
        bundle.putInt("args_tallytype", type);
        accountDetailFragment.setArguments(bundle);
        return accountDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The money string is later parsed as a float in setListeners, so it must be numeric.
            // The 0.00 default applies only when the key is absent.
            money = arguments.getString("args_money", "0.00");
            secondClassify = arguments.getString("args_two");
            firstClassify = arguments.getString("args_first");
            remarks = arguments.getString("args_remarks");
            tallyTime = arguments.getString("args_date");
            // getInt and getLong default to 0 when the factory did not put the key.
            tallyId = arguments.getInt("args_tallyid");
            localDbId = arguments.getLong("args_localdbid",0);
            tallyType = arguments.getInt("args_tallytype");
            isVoice = arguments.getBoolean("args_isvoice",false);
            // tallyTime must begin with yyyyMMdd digits. For example, a month substring of 03
            // parses to 3, so the date label shows it without the leading zero.
            year = Integer.parseInt(tallyTime.substring(0, 4));
            month = Integer.parseInt(tallyTime.substring(4, 6));
            day = Integer.parseInt(tallyTime.substring(6, 8));

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_detail_fragment;
    }

    /**
     * Joins the numbers with dashes and no zero padding.
     */
    private void updateDateText(int year, int month, int day) {
        dateText.setText(year + "-" + month + "-" + day);
    }

    @Override
    protected void findViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        classifyIcon = (ImageView) activity.findViewById(R.id.iv_classify_icon);
        moneyText = (TextView) activity.findViewById(R.id.tv_money);
        remarksEdit = (EditText) activity.findViewById(R.id.et_tally_remarks);
        secondClassifyText = (TextView) activity.findViewById(R.id.tv_second_classify);
        firstClassifyText = (TextView) activity.findViewById(R.id.tv_first_classify);
        moneyEdit = (EditText) activity.findViewById(R.id.et_money);
        dateText = (TextView) rootView.findViewById(R.id.tv_tally_date);
        saveButton = (Button) activity.findViewById(R.id.btn_save_tally);
        topLayout = (RelativeLayout) activity.findViewById(R.id.rl_detail_top);
        enterAgainButton = (Button) activity.findViewById(R.id.btn_intering_again);
        // The enter-again button shows only for a voice-created new entry (type 0). Type 0 passes
        // false to setupPopToolbarWithDelete, and every other type passes true.
        if (isVoice && tallyType == 0){
            enterAgainButton.setVisibility(View.VISIBLE);
            setupPopToolbarWithDelete(toolbar, false, "账单详情", titleView);
        }else{
            if (tallyType == 0) {
                enterAgainButton.setVisibility(View.GONE);
                setupPopToolbarWithDelete(toolbar, false, "账单详情", titleView);
            } else {
                enterAgainButton.setVisibility(View.GONE);
                setupPopToolbarWithDelete(toolbar, true, "账单详情", titleView);
            }
        }

        // Type 101 marks a 支付宝 entry. Its amount and date are locked and greyed.
        if (tallyType == 101) {
            //支付宝记账
            payChannel = "支付宝";
            enterAgainButton.setVisibility(View.GONE);
            moneyText.setEnabled(false);
            moneyEdit.setFocusable(false);
            dateText.setEnabled(false);
            moneyText.setTextColor(Color.parseColor("#9fa5af"));
            moneyEdit.setTextColor(Color.parseColor("#9fa5af"));
            dateText.setTextColor(Color.parseColor("#9fa5af"));
            // Rewritten to 1 so that saveTally takes the update path. payChannel stays 支付宝 to
            // remember the origin.
            tallyType = 1;
        } else {
            moneyText.setEnabled(true);
            moneyEdit.setFocusable(true);
            dateText.setEnabled(true);
            moneyText.setTextColor(Color.parseColor("#3b3c51"));
            moneyEdit.setTextColor(Color.parseColor("#3b3c51"));
            dateText.setTextColor(Color.parseColor("#3b3c51"));
        }


        initToolbarMenu();
    }


    /**
     * Only the delete item is handled. Returning false leaves the event unconsumed.
     */
    private void initToolbarMenu() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                //toolbar点击事件注册
                switch (menuItem.getItemId()) {
                    // Deleting asks for confirmation first. The dialog mutates in place into a
                    // result message instead of opening a new one.
                    case R.id.delete_item:
                        //删除账单
                        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("你确定吗?")
                                .setContentText("此条账单记录将被删除!")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    // Cancel turns the same dialog into an error-style notice with
                                    // no buttons, then closes it after 1400 ms.
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.setTitleText("已取消！")
                                                .setContentText("你的账单记录活下来了　:)")
                                                .showCancelButton(false)
                                                .hideConfirmButton()
                                                .setCancelClickListener(null)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                        App.mainHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                sDialog.dismiss();
                                            }
                                        }, 1400);
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        // Deletes by both ids, then tells the home page and
                                        // history bill to refresh before the success message
                                        // shows.
                                        TallyDaoUtils.deleteOneTallyOnLocal(tallyId,localDbId);
                                        EventNotifier.notifyHomePageUpdate();
                                        EventNotifier.notifyHistoryBillUpdate();
                                        sDialog
                                                .setTitleText("已删除!")
                                                .setContentText("你已成功删除此条记录!")
                                                .showCancelButton(false)
                                                .hideConfirmButton()
                                                .setCancelClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                        // The fragment pops only after the success message has
                                        // been visible for 1400 ms.
                                        App.mainHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                sDialog.dismiss();
                                                pop();
                                            }
                                        }, 1400);
                                    }
                                })
                                .show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void showDatePicker() {
        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
        // Dates can be picked only from 2000-01-01 to 2030-01-01, as on the manual entry page.
        picker.setRangeStart(2000, 1, 1);//开始范围
        picker.setRangeEnd(2030, 1, 1);//结束范围
        //设置字体颜色
        picker.setTextColor(Color.parseColor("#353535"));
        //设置分割线颜色
        picker.setLineColor(Color.parseColor("#00000000"));
        // Opens on pickerYear, pickerMonth and pickerDay, which after a first pick hold the last
        // chosen date.
        picker.setSelectedItem(pickerYear, pickerMonth, pickerDay);
        picker.setOnDatePickListener(new DatePicker.OnDatePickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String selectedDate = year + "-" + month + "-" + day;
                dateText.setText(selectedDate);
                pickerYear = Integer.parseInt(year);
                pickerMonth = Integer.parseInt(month);
                pickerDay = Integer.parseInt(day);
                String currentTime = DateUtils.getCurrentTime();
                // Rebuilds tallyTime from the picked year, month and day strings. It keeps the
                // part of the current time from index 8 on, so the time-of-day is the moment of
                // picking, not the entry's original time.
                tallyTime = year + month + day + currentTime.substring(8, currentTime.length());
            }
        });

        picker.show();

    }

    @Override
    protected void setListeners() {
        // The fields read here come from onCreate and from findViews (payChannel), so this must
        // run after both.
        loginId = PrefUtils.getInt(App.getInstance(), "loginId", 0);
        int skinState = PrefUtils.getInt(activity, "skin_state", 0);
        // The money string from arguments may be signed. Both the edit box and the label show its
        // absolute value, so an expense of -12.5 shows 12.5, and saveTally restores the sign.
        String absValue = NumberFormatUtils.float2Str(Math.abs(Float.parseFloat(money)));
        moneyEdit.setText(absValue);
        moneyText.setText(absValue);
        // remarks and firstClassify are dereferenced, so both must be non-null. A remark of 无 is
        // shown as an empty box, but the remarks field keeps 无 unless the box is edited.
        if (remarks.equals("无")) {
            remarksEdit.setText("");
        } else {
            remarksEdit.setText(remarks);
        }

        // Four header backgrounds come from the skin state: income or expense, crossed with 支付宝 or
        // local.
        if (firstClassify.equals("收入")) {
            if ("支付宝".equals(payChannel)) {
                int detailAliIncomeTallyBg = TallyThemeUtils.getDetailAliIncomeTallyBg(skinState);
                topLayout.setBackgroundResource(detailAliIncomeTallyBg);
            } else {
                int detailLocalIncomeTallyBg = TallyThemeUtils.getDetailLocalIncomeTallyBg(skinState);
                topLayout.setBackgroundResource(detailLocalIncomeTallyBg);
            }

        } else {
            if ("支付宝".equals(payChannel)) {
                int detailAliPayTallyBg = TallyThemeUtils.getDetailAliPayTallyBg(skinState);
                topLayout.setBackgroundResource(detailAliPayTallyBg);

            } else {
                int detailLocalPayTallyBg = TallyThemeUtils.getDetailLocalPayTallyBg(skinState);
                topLayout.setBackgroundResource(detailLocalPayTallyBg);
            }
        }

        // With no second classify, only the first is shown; otherwise they are joined as
        // first-second.
        if (TextUtils.isEmpty(secondClassify)) {
            secondClassifyText.setText(firstClassify);
        } else {
            secondClassifyText.setText(firstClassify + "-" + secondClassify);
        }
        firstClassifyText.setText(firstClassify);
        CategoryIcons.getIconByStr(classifyIcon, firstClassify);
        // Uses the date parsed in onCreate. Later picks update the label directly in
        // showDatePicker.
        updateDateText(year, month, day);

        dateText.setOnClickListener(this);
        secondClassifyText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Registered only when the view lookup found the button.
        if (enterAgainButton != null) {
            enterAgainButton.setOnClickListener(this);
        }

        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text replaces remarks, so an edited remark is stored without
                // surrounding spaces.
                remarks = editable.toString().trim();
            }
        });
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label follows the raw text. saveTally parses this value with
                // Float.parseFloat and refuses to save one that is no number.
                money = editable.toString().trim();
                moneyText.setText(money);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The date label is disabled for 支付宝 entries in findViews, so this case only fires for
            // editable ones.
            case R.id.tv_tally_date:
                showDatePicker();
                break;
            case R.id.tv_second_classify:
                // The classify fields change only through onUserEvent(ChangeClassifyEvent).
                start(CategoryFragment.newInstall(""));
                break;
            case R.id.btn_intering_again:
                // Discards this page and goes back to the previous one to re-enter.
                pop();
                break;
            case R.id.btn_save_tally:
                // A fast double click is ignored so the entry is not saved twice.
                if (!ClickUtils.isFastDoubleClick()) {
                    // The dialog must exist before saveTally, which retitles or dismisses it on
                    // every path.
                    loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在保存...");
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                    saveTally();
                }
                break;
            default:
                break;
        }
    }

    private void saveTally() {
        Map<String, String> map = new HashMap<>();
        // Outside 支付宝, a non-negative expense is negated, e.g. 12.5 becomes -12.5. Income, already
        // negative amounts and 支付宝 amounts keep their sign. An amount that is no number closes
        // the saving dialog and stores nothing.
        float paid;
        try {
            paid = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            loadingDialog.dismiss();
            ToastUtils.showToast("请输入正确的金额");
            return;
        }
        float tempMoney = paid;
        if (!"支付宝".equals(payChannel)){
            if (!firstClassify.equals("收入") && paid >= 0) {
                //非支付宝,且非收入,没加负号就加一下
                tempMoney = paid * -1;
            }
        }

        // Every value is a string. The token and login id come from preferences, and id and
        // localDBId are 0 for entries created by the recognition factory.
        map.put("token", PrefUtils.getString(activity, "token", ""));
        map.put("loginId", loginId + "");
        map.put("time", tallyTime);
        map.put("paid", NumberFormatUtils.float2Str(tempMoney));
        // remarks may still hold the original argument value, such as 无, when the box was never
        // edited.
        map.put("remark", remarks);
        map.put("first", firstClassify);
        map.put("two", secondClassify);
        map.put("id", tallyId + "");
        map.put("type", tallyType + "");
        map.put("localDBId", localDbId + "");

        // Type 0 inserts via saveNewTally, which shows its own success and returns home. Type 1
        // updates. Any other type stores nothing, yet the success dialog below still shows.
        if (tallyType == 0) {
            saveNewTally(map);
            return;
        } else if (tallyType == 1) {
            saveTallyToDb(map);
        }

        // For type 1, the success state shows first. After 1400 ms the app returns to the home
        // page and closes the dialog.
        loadingDialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

        App.mainHandler.postDelayed(new Runnable() {
            public void run() {
                startHomePageAndUpdate();
                loadingDialog.dismiss();
            }
        }, 1400);

    }


    /**
     * 保存一条新的记账记录(本地增加)
     * @param map 保存所需参数
     */
    private void saveNewTally(Map<String,String> map) {
        // tallyType is 0 here, so saveTallyToDb takes the insert branch.
        saveTallyToDb(map);
        loadingDialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

        App.mainHandler.postDelayed(new Runnable() {
            public void run() {
                startHomePageAndUpdate();
                loadingDialog.dismiss();
            }
        }, 1400);
    }

    /**
     * 保存记录到本地(根据type新增或修改)
     * @param map 保存所需参数
     */
    private void saveTallyToDb(Map<String,String> map) {
        // The insert or update result is only logged. A false result still leads to the success
        // dialog in the callers.
        if (tallyType == 0){
            //本地数据库新增
            boolean inserted = TallyDaoUtils.insertOneInLocal(map);
            Log.i("AccountDetailFragment", "saveTallyInLocalAndTag: 本地数据库新增::"+inserted);
        }else if (tallyType == 1){
            //本地数据库修改
            boolean updated = TallyDaoUtils.updateOneInLocal(map);
            Log.i("AccountDetailFragment", "saveTallyInLocalAndTag: 本地数据库修改::"+updated);
        }else if (tallyType == 2){
        }
    }

    /**
     * Brings MainContentFragment up in single-task mode, then asks the home page and history bill
     * to refresh so they reflect the saved entry.
     */
    public void startHomePageAndUpdate() {
        start(MainContentFragment.newInstance(), SupportFragment.SINGLETASK);
        EventNotifier.notifyHomePageUpdate();
        EventNotifier.notifyHistoryBillUpdate();
    }


    /**
     * Replaces both classify fields and refreshes the labels and icon, so the next saveTally sends
     * the new classification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeClassifyEvent event) {
        firstClassify = event.getFirstClassify();
        secondClassify = event.getSecondClassify();
        // Here the two names are always joined with a dash, even when the second one is empty.
        secondClassifyText.setText(firstClassify + "-" + secondClassify);
        firstClassifyText.setText(firstClassify);
        CategoryIcons.getIconByStr(classifyIcon, firstClassify);
    }

    /**
     * A skin change updates the back navigation icon while this page is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        int skinState = event.getSkinState();
        setBackNavIcon(skinState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, one pair per visible period.
        MobclickAgent.onPageStart("AccountDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountDetailFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing save dialog so it does not outlive the fragment, for example if
        // the fragment is destroyed during the 1400 ms delay.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Pairs with the register call in onCreate, so no events reach the fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
