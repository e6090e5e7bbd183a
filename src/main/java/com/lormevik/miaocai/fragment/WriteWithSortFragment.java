/*
 * Drives the manual bookkeeping screen: the user picks income or expense, a first-level category
 * from a grid, optionally a detail category, a date, an amount and a remark, then saves one bill
 * locally. The category menu comes from cached JSON in preferences or from a server request, and
 * applyCategories turns it into the lists that feed both grids and the income grid. Click handlers
 * on grid items write the shared firstClassify and secondClassify fields, which saveRecord reads
 * when building the bill's parameter map. Picking a first-level item flies its icon to the header,
 * and the header and detail grid update when the flight ends. Saving stores the record, shows
 * success, and after a delay opens the main content page and posts refresh events.
 */
package com.lormevik.miaocai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.Gson;
import com.lormevik.miaocai.adapter.CommonAdapter;
import com.lormevik.miaocai.adapter.ViewHolder;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.KeyboardUtils;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.SharedListStore;
import com.lormevik.miaocai.util.TallyThemeUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述：手动记账界面
 */
public class WriteWithSortFragment extends SwipeBackFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Builds the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static WriteWithSortFragment newInstance() {
        Bundle args = new Bundle();
        WriteWithSortFragment fragment = new WriteWithSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RadioGroup inoutGroup;      //收入支出选择切换控件
    private RadioButton incomeRadio;
    private RadioButton payRadio;

    private ImageView incomeIcon;       //收入支出选择时选中的图标
    private ImageView payIcon;

    private EditText moneyEdit;         //输入金额
    private EditText remarkEdit;        //输入备注

    private PercentRelativeLayout timeLayout; //选择账单时间的布局
    private ViewGroup animContainer; //添加到父布局的动画图标

    private GridView classifyGrid; //一级分类布局
    private GridView detailGrid;   //二级分类的侧边栏

    private RelativeLayout dropdownLayout; //下拉布局
    private TextView yuanSignText;

    /**
     * Tracks whether the detail grid is shown; it starts true because the detail grid is visible
     * at first, and toggleDetailGrid flips it.
     */
    private boolean detailExpanded = true;

    private ImageView manualArrow;   //进入二级分类的箭头
    private TextView topText;         //进入二级分类后的一级分类主题
    private ImageView topImage;      //进入二级分类后的一级分类图标

    private CommonAdapter<String> inClassifyAdapter;
    private CommonAdapter<String> outClassifyAdapter;

    private TextView writeTimeText;
    private Button saveButton;

    /**
     * Several entries can be present at once because the position-0 item is added again on each
     * bind; every click handler deselects them all before marking its own pick.
     */
    private ArrayList<View> selectedClassifyViews; //用于存放所有选中的一级分类的视图
    private ArrayList<View> selectedDetailViews;  //用于存放所有选择的详细分类的视图

    /**
     * Theme index read from preferences, passed to TallyThemeUtils to choose which icon set to
     * show.
     */
    private int skinState; //主题状态

    /**
     * These two strings are the category sent with the bill; the radio listener and the grid click
     * handlers overwrite them, and saveRecord reads them.
     */
    private String firstClassify = "购物消费"; //是收入还是支出的选项，默认是支出的购物消费
    private String secondClassify = "";

    /**
     * Index i of this list and index i of secondClassifyLists describe the same first-level
     * category, because applyCategories fills both in the same loop step.
     */
    private ArrayList<String> firstClassifyNames; //总分类的名字集合
    private ArrayList<List<CategroyMenu.MenuListBean>> secondClassifyLists; //各自的分支集合
    /**
     * Detail names of entries whose first-level name is the income label; they fill the main grid
     * when income is chosen.
     */
    private ArrayList<String> inSecondClassifyNames; //收入的分支集合

    private List<CategroyMenu.MenuListBean> menuList;


    private CategroyMenu categroyMenu; //分类菜单实体类

    private SharedListStore prefStore;
    private SweetAlertDialog loadingDialog; //显示加载效果的蓝色圈圈

    /**
     * Start as today's date and are overwritten by each date pick, so reopening the picker shows
     * the last chosen day.
     */
    int year = Integer.parseInt(DateUtils.getYear());           //当前年份
    int month = Integer.parseInt(DateUtils.getMonths());        //当前月份
    int day = Integer.parseInt(DateUtils.getDatas());           //当前日期

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_write_with_sort;
    }

    @Override
    protected void findViews() {
        // Only the toolbar and its title come from rootView; the remaining views are looked up
        // through the activity.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        inoutGroup = (RadioGroup) activity.findViewById(R.id.inout_ridaogroup);
        incomeRadio = (RadioButton) activity.findViewById(R.id.income_rb);
        payRadio = (RadioButton) activity.findViewById(R.id.pay_rb);
        incomeIcon = (ImageView) activity.findViewById(R.id.income_iv);
        payIcon = (ImageView) activity.findViewById(R.id.pay_iv);

        timeLayout = (PercentRelativeLayout) activity.findViewById(R.id.time_relayout);
        saveButton = (Button) activity.findViewById(R.id.save_btn);

        moneyEdit = (EditText) activity.findViewById(R.id.money_num);
        writeTimeText = (TextView) activity.findViewById(R.id.write_time);
        classifyGrid = (GridView) activity.findViewById(R.id.outin_gridView);
        detailGrid = (GridView) activity.findViewById(R.id.detail_gridView);
        manualArrow = (ImageView) activity.findViewById(R.id.manual_arrow);
        topText = (TextView) activity.findViewById(R.id.manual_top_text);
        topImage = (ImageView) activity.findViewById(R.id.manual_top_image);
        remarkEdit = (EditText) activity.findViewById(R.id.remark_et);
        yuanSignText = (TextView) activity.findViewById(R.id.yuan_sign);
        // Stores the parsed category lists under the "app_config" name so they can be read back
        // without parsing the JSON again.
        prefStore = new SharedListStore(activity, "app_config");
        dropdownLayout = (RelativeLayout) activity.findViewById(R.id.xiala_layout);

        // The bill date shows today until the picker changes it; saveRecord reads the date back
        // from this text.
        writeTimeText.setText(DateUtils.getTime(new Date()));
    }

    @Override
    protected void setListeners() {
        setupPopToolbarWithWrite(toolbar, true, "手动记账", titleView);

        // Read once here for the header icons; bindClassifyItem reads the preference again for
        // each grid item.
        skinState = PrefUtils.getInt(activity, "skin_state", 0);
        // Both lists must exist before any adapter is set below, since binding the grids adds the
        // position-0 view to selectedClassifyViews.
        selectedClassifyViews = new ArrayList<>();
        selectedDetailViews = new ArrayList<>();

        //加载分类菜单
        if (PrefUtils.getString(activity, "categroyJson", null) == null) {
            // No cached menu JSON yet, so it is fetched from the server, which also caches it.
            loadCategories();
        } else {
            // This local list shadows the field. It only fills the grid at once, and
            // applyCategories then rebuilds the field lists from the cached JSON. If the code is
            // not "200", the menu is loaded again.
            List<String> firstClassifyNames = prefStore.getDataList("firstClassifyNames", String.class);
            classifyGrid.setAdapter(createFirstAdapter(firstClassifyNames));
            categroyMenu = new Gson().fromJson(PrefUtils.getString(activity, "categroyJson", null), CategroyMenu.class);
            if (categroyMenu.getCode().equals("200")) {
                applyCategories();
            } else {
                loadCategories();
            }
        }
        // The dropdown toggles the detail grid, the time row opens the picker, and the save button
        // starts saving.
        dropdownLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Enables the save button only while the amount has text.
        moneyEdit.addTextChangedListener(moneyWatcher);
        moneyEdit.setOnFocusChangeListener(this);
        remarkEdit.setOnFocusChangeListener(this);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any toolbar menu item opens WriteFragment.
                start(WriteFragment.newInstance());
                return true;
            }
        });

        inoutGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Income has no detail grid: the dropdown stops responding, the detail grid hides,
                // and the main grid shows income detail names with "工资" as the default detail.
                if (incomeRadio.getId() == checkedId) {
                    dropdownLayout.setClickable(false);
                    inClassifyAdapter = createSecondAdapter(inSecondClassifyNames);
                    classifyGrid.setAdapter(inClassifyAdapter);

                    secondClassify = "工资";
                    firstClassify = "收入";
                    // Needs at least one income entry in the menu, or get(0) throws.
                    topText.setText(inSecondClassifyNames.get(0));
                    topImage.setBackgroundResource(TallyThemeUtils.getWriteTopClassifyIcon(skinState, inSecondClassifyNames.get(0)));
                    yuanSignText.setTextColor(Color.parseColor("#3ed48f"));
                    moneyEdit.setTextColor(Color.parseColor("#3ed48f"));
                    moneyEdit.setHintTextColor(Color.parseColor("#3ed48f"));
                    detailGrid.setVisibility(View.GONE);
                    manualArrow.setSelected(true);

                    incomeRadio.setChecked(true);
                    incomeRadio.setTextColor(Color.parseColor("#3ed48f"));//绿色

                    incomeRadio.setTextSize(15);
                    incomeIcon.setVisibility(View.VISIBLE);

                    payRadio.setChecked(false);
                    payRadio.setTextColor(Color.parseColor("#636363"));//灰色
                    payRadio.setTextSize(12);
                    payIcon.setVisibility(View.INVISIBLE);
                } else if (payRadio.getId() == checkedId) {
                    // Expense mode restores the first-level grid, the detail grid of the first
                    // group, and the default "购物消费" with no detail chosen.
                    dropdownLayout.setClickable(true);
                    outClassifyAdapter = createFirstAdapter(firstClassifyNames);
                    classifyGrid.setAdapter(outClassifyAdapter);
                    // Needs at least one expense group, since get(0) is read directly.
                    detailGrid.setAdapter(createDetailAdapter(secondClassifyLists.get(0)));

                    //同时给出输入支出默认选中的一级分类和二级分类的值，前提是用户点击了支出按钮时
                    firstClassify = "购物消费";
                    secondClassify = "";
                    topText.setText(firstClassifyNames.get(0));
                    topImage.setBackgroundResource(TallyThemeUtils.getWriteTopClassifyIcon(skinState, firstClassifyNames.get(0)));
                    yuanSignText.setTextColor(Color.parseColor("#fc4645"));
                    moneyEdit.setTextColor(Color.parseColor("#fc4645"));
                    moneyEdit.setHintTextColor(Color.parseColor("#fc4645"));
                    Log.d("write", "came");
                    manualArrow.setSelected(false);
                    detailGrid.setVisibility(View.VISIBLE);

                    incomeIcon.setVisibility(View.INVISIBLE);
                    incomeRadio.setChecked(false);
                    incomeRadio.setTextColor(Color.parseColor("#636363"));//灰色

                    incomeRadio.setTextSize(12);

                    payRadio.setChecked(true);
                    payRadio.setTextColor(Color.parseColor("#fc4645"));//红色
                    payRadio.setTextSize(15);
                    payIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showDatePicker() {
        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
        // Dates can only be picked from 2000-01-01 to 2030-01-01.
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(2030, 1, 1);

        picker.setTextColor(Color.parseColor("#353535"));
        picker.setLineColor(Color.parseColor("#00000000"));
        // Opens on the last picked day, or today if nothing was picked.
        picker.setSelectedItem(year, month, day);
        picker.setOnDatePickListener(new DatePicker.OnDatePickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker's year, month and day strings are joined with hyphens; saveRecord
                // later removes the hyphens to build the time value.
                String hopedDay = year + "-" + month + "-" + day;
                writeTimeText.setText(hopedDay);
                WriteWithSortFragment.this.year = Integer.parseInt(year);
                WriteWithSortFragment.this.month = Integer.parseInt(month);
                WriteWithSortFragment.this.day = Integer.parseInt(day);
            }
        });
        picker.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiala_layout:  //点击下拉栏可以收起或展开二级分类的细目
                toggleDetailGrid();
                break;
            case R.id.time_relayout:
                showDatePicker();
                break;
            case R.id.save_btn:
                // A second tap too soon after the first is ignored, so one tap saves one bill.
                if (!ClickUtils.isFastDoubleClick()) {
                    // The dialog is created before saveRecord runs because saveRecord dismisses it
                    // on a bad amount and saveBill turns it into the success message.
                    loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在保存...");
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                    saveRecord();
                }
                break;
        }
    }

    /**
     * 切换详细分类的收起和展开
     */
    private void toggleDetailGrid() {
        // Flips visibility and the arrow's selected state together, so the arrow shows whether the
        // details are hidden.
        if (detailExpanded) {
            detailExpanded = false;
            detailGrid.setVisibility(View.GONE);
            manualArrow.setSelected(true);
        } else {
            detailExpanded = true;
            manualArrow.setSelected(false);
            detailGrid.setVisibility(View.VISIBLE);
        }
    }

    //保存账单
    private void saveRecord() {
        // An empty or whitespace-only remark is stored as "无".
        String remarkstr = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remarkstr)) {
            remarkstr = "无";
        }
        Map<String, String> params = new HashMap<>();
        // The save button is enabled only when the amount text is non-empty. Text that is not a
        // number closes the saving dialog and stores nothing.
        float moneypaid;
        try {
            moneypaid = Float.parseFloat(moneyEdit.getText().toString());
        } catch (NumberFormatException e) {
            loadingDialog.dismiss();
            ToastUtils.showToast("请输入正确的金额");
            return;
        }
        // 如果支出的话是负数
        if (!firstClassify.equals("收入") && (moneypaid >= 0)) {
            // Expenses are stored as negative amounts: 12.5 becomes -12.5, while a value typed as
            // -3 is kept as it is; income amounts keep their sign.
            moneypaid = moneypaid * -1;
        }
        String nowtime = DateUtils.getCurrentTime();
        // Takes the current time string from index 8 on and appends it to the picked date digits,
        // so the bill gets the chosen day with the time of saving.
        String time = nowtime.substring(8);
        String riqi = writeTimeText.getText().toString().trim();
        // Turns the displayed date into digits only before it is joined with the time part.
        riqi = riqi.replace("-", "");
        // The token and loginId come from preferences, with "" and 0 used when they are missing.
        params.put("token", PrefUtils.getString(activity, "token", ""));
        params.put("loginId", "" + PrefUtils.getInt(App.getInstance(), "loginId", 0));
        params.put("time", riqi + time);
        params.put("paid", NumberFormatUtils.float2Str(moneypaid));
        params.put("remark", remarkstr);
        params.put("first", firstClassify);
        params.put("two", secondClassify);
        // Zero values for id, type and localDBId go with the new locally inserted bill.
        params.put("id", "0");
        params.put("type", "0");
        params.put("localDBId", "0");
        saveBill(params);
    }

    private void saveBill(Map<String, String> params) {
        //保存本地
        saveLocal(params);
        // Success is shown right after the local insert; no server call is made on this path.
        loadingDialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        // Keeps the success message on screen for 1400 ms, then leaves the screen and closes the
        // dialog.
        App.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHomePageAndUpdate();
                loadingDialog.dismiss();
            }
        }, 1400);
    }

    public void startHomePageAndUpdate() {
        // 启动模式 2：单任务
        start(MainContentFragment.newInstance(), SupportFragment.SINGLETASK);
        // Tells the home page and bill history to reload so they show the new bill.
        EventNotifier.notifyHomePageUpdate();
        EventNotifier.notifyHistoryBillUpdate();
    }

    private void saveLocal(Map<String, String> params) {
        // Inserts the parameter map as one record in the local store via TallyDaoUtils.
        TallyDaoUtils.insertOneInLocal(params);
    }


    /**
     * Only the length of the latest text matters here; an empty amount disables saving.
     */
    TextWatcher moneyWatcher = new TextWatcher() {
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the full current text so afterTextChanged can check whether it is empty.
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = moneyEdit.getSelectionStart();
            selectionEnd = moneyEdit.getSelectionEnd();

            // Any text at all enables saving, even text that is not a number; saveRecord rejects
            // such text when it parses the amount.
            if (lastText.length() > 0) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
    };

    private void loadCategories() {
        // With no stored loginId (-1) nothing is requested and no dialog opens, so the grids stay
        // empty.
        int loginId = PrefUtils.getInt(activity, "loginId", -1);
        if (loginId != -1) {
            loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
            // Posts the loginId to the menu endpoint; the callbacks below change the same loading
            // dialog.
            OkHttpUtils.post()
                    .url("http://api.example/app/menu/initMenu.htm")
                    .addParams("loginId", String.valueOf(loginId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure turns the loading dialog into an error message
                            // instead of closing it.
                            e.printStackTrace();
                            /**
                             * 网络错误显示对话框
                             */
                            loadingDialog.setTitleText("当前无网络")
                                    .setContentText("请检查网络环境")
                                    .setConfirmText("好的")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Confirming the error closes the dialog and leaves
                                            // this screen, since it cannot work without
                                            // categories.
                                            sweetAlertDialog.dismiss();
                                            pop();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("WriteWithSortFragment", "onResponse: response::" + response);
                            // A successful body is cached. Later launches read this copy and skip
                            // the request; any other reply closes the dialog and leaves the screen.
                            categroyMenu = new Gson().fromJson(response, CategroyMenu.class);
                            // Only a "200" reply is cached; any other code leaves no cached JSON,
                            // so the next open requests it again.
                            if (categroyMenu.getCode().equals("200")) {
                                PrefUtils.putString(activity, "categroyJson", response);
                                applyCategories();
                                Log.i("WriteWithSortFragment", "onResponse: categroyMenu::" + categroyMenu.toString());
                                loadingDialog.dismissWithAnimation();
                            } else {
                                // A non-"200" reply closes the dialog at once, shows a toast and
                                // leaves the screen.
                                loadingDialog.dismiss();
                                ToastUtils.showToast("网络异常,请稍后重试");
                                pop();
                            }
                        }
                    });
        }
    }

    private void applyCategories() {
        // Rebuilds all three lists from menuList, e.g. entries A/x, 收入/工资, A/y, B/z give first
        // names [A, B], groups [[A/x, A/y], [B/z]] and income names [工资].
        firstClassifyNames = new ArrayList<>();
        secondClassifyLists = new ArrayList<>();
        menuList = categroyMenu.getMenuList();
        inSecondClassifyNames = new ArrayList<>();
        for (int i = 0; i < menuList.size(); i++) {
            String firstClassifyName = menuList.get(i).getFirstClassifyName();
            // A first-level name is handled only on its first appearance and never for the income
            // or "常用" names, so each group appears once, in menu order.
            if (!firstClassifyNames.contains(firstClassifyName) && !firstClassifyName.equals("收入")
                    && !firstClassifyName.equals("常用")) {
                firstClassifyNames.add(firstClassifyName);
                ArrayList<CategroyMenu.MenuListBean> list = new ArrayList<>();
                // Collects every entry with this first-level name, including entries that appear
                // later in the menu, into the group for this name.
                for (int j = 0; j < menuList.size(); j++) {
                    if (firstClassifyName.equals(menuList.get(j).getFirstClassifyName())) {
                        list.add(menuList.get(j));
                    }
                }
                secondClassifyLists.add(list);
            } else {
                // Every income entry adds its detail name, so income names keep menu order and are
                // not deduplicated.
                if (firstClassifyName.equals("收入")) {
                    inSecondClassifyNames.add(menuList.get(i).getSecondClassifyName());
                }
            }
        }
        Log.d("writefragment", "网络下载的一级分类：：" + firstClassifyNames);
        // Saves the built lists in the shared store under fixed keys; the cached startup path
        // reads the first-level names back with this key.
        prefStore.setDataList("firstClassifyNames", firstClassifyNames);
        prefStore.setDataList("secondClassifyLists", secondClassifyLists);
        prefStore.setDataList("inSecondClassifyLists", inSecondClassifyNames);
        classifyGrid.setAdapter(createFirstAdapter(firstClassifyNames));
        // Shows the first group's details by default, so there must be at least one expense group.
        detailGrid.setAdapter(createDetailAdapter(secondClassifyLists.get(0)));
    }

    /**
     * Main-grid adapter for expense first-level names; a click selects the item, resets the detail
     * if the group changed, and flies its icon to the header.
     */
    private CommonAdapter createFirstAdapter(final List<String> names) {
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, names, R.layout.item_girdview) {

            @Override
            public void convert(ViewHolder holder, String item, final int position, View viewOfItem) {
                //绑定holder
                bindClassifyItem(holder, item, position);
                holder.setOnClickListener(R.id.all_itemgridview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初始化时就会有一个默认的选中颜色在“购物消费”上
                        if (selectedClassifyViews.size() > 0) {
                            // Clears the selected state from every recorded view, including the
                            // default position-0 highlight, before marking the tapped one.
                            for (int i = 0; i < selectedClassifyViews.size(); i++) {
                                View theSelect = selectedClassifyViews.get(i);
                                theSelect.setSelected(false);
                            }
                            selectedClassifyViews.clear();
                        }
                        // Another first level drops the detail picked under the one before.
                        if (!names.get(position).equals(firstClassify)) {
                            secondClassify = "";
                        }
                        // Set after the comparison above, which must see the previous first-level
                        // name.
                        firstClassify = names.get(position);
                        View imageLayout = holder.getView(R.id.image_item_gridview);
                        selectedClassifyViews.add(imageLayout);
                        imageLayout.setSelected(true);
                        // The header text and the detail grid change only when this animation
                        // ends.
                        animateIconToTop(imageLayout, firstClassify, position);
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * Main-grid adapter used in income mode; a click sets the income first level and the tapped
     * name as the detail.
     */
    private CommonAdapter createSecondAdapter(final List<String> names) {
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, names, R.layout.item_girdview) {

            @Override
            public void convert(ViewHolder holder, String item, final int position, View viewOfItem) {
                //绑定holder
                bindClassifyItem(holder, item, position);

                holder.setOnClickListener(R.id.all_itemgridview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedClassifyViews.size() > 0) {
                            for (int i = 0; i < selectedClassifyViews.size(); i++) {
                                View theSelect = selectedClassifyViews.get(i);
                                theSelect.setSelected(false);
                            }
                            selectedClassifyViews.clear();
                        }
                        // In income mode the tapped name is the detail, while the first level is
                        // always the income label.
                        secondClassify = names.get(position);
                        // The income label here is what saveRecord checks to keep the amount
                        // positive.
                        firstClassify = "收入";
                        View imageLayout = holder.getView(R.id.image_item_gridview);
                        selectedClassifyViews.add(imageLayout);
                        imageLayout.setSelected(true);
                        animateIconToTop(imageLayout, secondClassify, position);
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * Sets the item text and theme icon; the item at position 0 is marked selected and recorded
     * each time it is bound, which gives the default highlight.
     */
    private void bindClassifyItem(ViewHolder holder, String item, int position) {
        // Reads the theme again for each item rather than using the skinState field.
        int skinState = PrefUtils.getInt(activity, "skin_state", 0);
        holder.setText(R.id.text_item_gridview, item);
        holder.setBackgroundRes(R.id.image_item_gridview, TallyThemeUtils.getWriteManualClassifyIcon(skinState, item));
        // Because this runs on every bind of position 0, rebinding that row marks it selected
        // again.
        if (position == 0) {
            View firstLayout = holder.getView(R.id.image_item_gridview);
            selectedClassifyViews.add(firstLayout);
            firstLayout.setSelected(true);
            Log.d("write", "添加了");
        }
        Log.d("write", "" + selectedClassifyViews.size());
    }

    /**
     * Detail-grid adapter for one expense group; a click records that entry's detail name as
     * secondClassify.
     */
    private CommonAdapter createDetailAdapter(final List<CategroyMenu.MenuListBean> names) {
        CommonAdapter<CategroyMenu.MenuListBean> adapter = new CommonAdapter<CategroyMenu.MenuListBean>(activity, names, R.layout.item_manual_detail_gridview) {

            @Override
            public void convert(ViewHolder holder, CategroyMenu.MenuListBean item, final int position, View viewOfItem) {
                //绑定holder
                bindDetailItem(holder, item, position);

                holder.setOnClickListener(R.id.detail_item_relayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one detail item stays highlighted: all earlier picks are cleared
                        // first.
                        if (selectedDetailViews.size() > 0) {
                            //一旦重新点击则将列表中的视图全部恢复
                            for (int i = 0; i < selectedDetailViews.size(); i++) {
                                View theSelect = selectedDetailViews.get(i);
                                theSelect.setSelected(false);
                            }
                            selectedDetailViews.clear();
                        }
                        // Changes only the detail; the first level was set by the main grid click.
                        secondClassify = names.get(position).getSecondClassifyName();
                        View detailItem = holder.getView(R.id.item_detail_gridview_text);
                        selectedDetailViews.add(detailItem);
                        detailItem.setSelected(true);
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * Creates a new header-style icon for the label and flies it from the tapped item's spot in
     * the window.
     */
    private void animateIconToTop(final View icon, final String label, int position) {
        int[] startXY = new int[2];
        // Window coordinates are used because the flying icon is placed on a full-window layer,
        // not inside the grid.
        icon.getLocationInWindow(startXY);
        final ImageView iconfly = new ImageView(activity);
        iconfly.setImageResource(TallyThemeUtils.getWriteTopClassifyIcon(skinState, label));
        flyIconAnimation(iconfly, startXY, position, label);
    }

    private void flyIconAnimation(final ImageView iconFlyer, int[] startXY, final int position, final String label) {
        // Every flight adds a fresh full-window transparent layer to the decor view so the icon
        // can cross between the grid and the header, and the layer is removed when the icon lands;
        // placeView's window-coordinate margins fit a layer that fills the window.
        animContainer = null;
        // Every flight adds a fresh full-window transparent layer to the decor view, so the icon
        // can cross between the grid and the header, and removes it when the icon lands.
        // placeView sets margins in window coordinates, which fits a layer that fills the window.
        animContainer = createAnimContainer();
        animContainer.addView(iconFlyer);
        // The icon is laid out at the tapped item's window position before the animation moves it.
        final View view = placeView(animContainer, iconFlyer, startXY);

        //得到动画开始和结束的坐标
        int[] endXY = new int[2];//结束位置坐标点

        // The target is the header icon's window position.
        topImage.getLocationInWindow(endXY);
        // 动画
        int x = 0 - startXY[0];
        // The set adds both translations: from (300, 900) to (60, 200), X moves by -300, Y moves
        // by 60 across and -700 down, so the icon ends at (60, 200).
        int y = endXY[1] - startXY[1];
        TranslateAnimation mTransAnimX = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                x, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        mTransAnimX.setInterpolator(new LinearInterpolator());
        mTransAnimX.setRepeatCount(0);// 动画重复执行的次数
        mTransAnimX.setFillAfter(true);

        TranslateAnimation mTransAnimY = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                endXY[0], Animation.ABSOLUTE, 0, Animation.ABSOLUTE, y);
        mTransAnimY.setInterpolator(new LinearInterpolator());
        mTransAnimY.setRepeatCount(0);// 动画重复执行的次数
        mTransAnimX.setFillAfter(true);
        // Passing false lets each child keep its own linear interpolator instead of sharing one.
        AnimationSet mAnimationSet = new AnimationSet(false);

        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mTransAnimY);
        mAnimationSet.addAnimation(mTransAnimX);
        long duration = 400;
        // The set's 400 ms duration is applied to both moves, so they run together.
        mAnimationSet.setDuration(duration);
        view.startAnimation(mAnimationSet);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                iconFlyer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the icon before its layer is removed.
                iconFlyer.setVisibility(View.GONE);
                // The layer is taken from the icon's parent, not the animContainer field, because
                // a later flight may already have replaced that field with its own layer.
                final View layer = (View) iconFlyer.getParent();
                // Removal is posted so it runs after this callback has returned.
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) activity.getWindow().getDecorView()).removeView(layer);
                    }
                });
                // The header and detail grid change only when the label differs from what the
                // header shows, so tapping the current category again redraws nothing.
                if (!topText.getText().toString().trim().equals(label)) {
                    topText.setText(label);
                    int icon = TallyThemeUtils.getWriteTopClassifyIcon(skinState, label);
                    topImage.setBackgroundResource(icon);
                    if (payRadio.isChecked()) {
                        // position indexes secondClassifyLists only in expense mode; in income
                        // mode it refers to the income list, so the detail grid is left alone.
                        detailGrid.setAdapter(createDetailAdapter(secondClassifyLists.get(position)));
                    }
                }
            }
        });
    }

    /**
     * Adds a new match-parent transparent LinearLayout to the decor view each time it is called;
     * the caller removes it when the flight ends.
     */
    private ViewGroup createAnimContainer() {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animContainer.setLayoutParams(lp);
        animContainer.setBackgroundResource(android.R.color.transparent);
        parent.addView(animContainer);
        return animContainer;
    }

    /**
     * Places the view at the given window point through left and top margins, which works because
     * the layer starts at the window origin.
     */
    private View placeView(ViewGroup animContainer, View view, int[] locationXY) {
        int x = locationXY[0];
        int y = locationXY[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }


    /**
     * Shows only the entry's detail name; position is not used.
     */
    private void bindDetailItem(ViewHolder holder, CategroyMenu.MenuListBean item, final int position) {
        holder.setText(R.id.item_detail_gridview_text, item.getSecondClassifyName());
    }

    /**
     * Hides the soft keyboard whenever this screen stops being visible.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        KeyboardUtils.hideIputKeyboard(activity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields blank their hint while focused and restore it on blur.
        switch (v.getId()) {
            case R.id.money_num:
                if (hasFocus) {
                    // A hint of spaces hides the "0.00" hint while the field is being edited.
                    moneyEdit.setHint("     ");
                    InputMethodManager imm = (InputMethodManager) moneyEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // toggleSoftInput switches the keyboard state on focus; it does not explicitly
                    // show it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    moneyEdit.setHint("0.00");
                }
                break;
            case R.id.remark_et:
                if (hasFocus) {
                    remarkEdit.setHint("     ");
                    InputMethodManager imm = (InputMethodManager) remarkEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    remarkEdit.setHint("可不填");
                }
                break;
        }
    }
}
