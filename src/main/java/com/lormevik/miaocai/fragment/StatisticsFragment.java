/*
 * Shows one user's tally records as statistics in a month view or a year view. Each view has a
 * chart mode (daily columns for a month or two monthly lines for a year, versus a category pie
 * with a percentage list) and a pay or income data mode. Three int fields hold the current time,
 * chart and data modes. Every user action (year/month tab, pay/income tab, chart icon, picker
 * choice, edit event) changes one of them or the selected period and then calls refreshStatistics,
 * which queries TallyDaoUtils and either redraws or animates the matching chart and rebinds its
 * list. setListeners runs after findViews, does the first month load, and attaches the listeners
 * last; tapping a day column loads that day's records into the lower list, whose rows open a
 * detail page or delete the record.
 */
package com.lormevik.miaocai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.NumberPicker;

import com.lormevik.miaocai.adapter.CommonAdapter;
import com.lormevik.miaocai.adapter.HistoricalBillAdapter;
import com.lormevik.miaocai.adapter.ViewHolder;
import com.lormevik.miaocai.adapter2.StatisticsTabView;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.ClassifyStatistics;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.MonthPieData;
import com.lormevik.miaocai.model.MonthTallyData;
import com.lormevik.miaocai.model.YearPieData;
import com.lormevik.miaocai.model.YearTallyData;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.ModifyHistoryBillEvent;
import com.lormevik.miaocai.util.CategoryColors;
import com.lormevik.miaocai.util.CategoryIcons;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.TallyThemeUtils;
import com.lormevik.miaocai.widget.MagicProgressBar;
import com.lormevik.miaocai.widget.SegmentTabLayout;
import com.lormevik.miaocai.widget.SwipeMenuLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends SwipeBackFragment implements View.OnClickListener {
    /**
     * User id read from preferences in setListeners; every TallyDaoUtils query here is scoped by
     * it.
     */
    private int loginId;
    /**
     * Segment labels in tab order: index 0 is year and index 1 is month, the same order
     * onTabSelect maps to time modes 1 and 2.
     */
    private String[] tabTitles = new String[]{"年", "月"};
    private SegmentTabLayout yearMonthTab; // 切换年月列表
    private LinearLayout monthStatisticsLayout; // 月列表视图
    private FrameLayout yearStatisticsLayout; // 年列表视图
    /**
     * 1 is year and 2 is month; set by switchTimeMode and read by refreshStatistics, showPicker
     * and bindClassifyList.
     */
    private int timeMode = 2;//  标记当前显示模式：年/月  默认为月
    /**
     * 101 shows the column chart (month) or line chart (year) and 102 shows the pie; the
     * switch-chart icon in onClick toggles between them.
     */
    private int chartMode = 101;//  标记当前显示图表：饼图/线折图  默认线折
    /**
     * 1001 is pay and 1002 is income; set by TabSelectListener and switchTimeMode, and it also
     * picks which total bindClassifyItem divides by.
     */
    private int dataMode = 1001;//  标记当前显示数据：支出/收入  默认支出
    private ImageView noMonthTallyIcon;
    private ImageView noYearTallyIcon;
    private ImageView noMonthClassifyIcon;
    private ImageView noYearClassifyIcon;
    private ImageView switchChartIcon;
    private LinearLayout monthBarLayout;
    private LinearLayout monthPieLayout;
    private LinearLayout yearLineLayout;
    private LinearLayout yearPieLayout;
    private TextView currentDateText; // 当前显示的日期
    // 用来定位当前时间
    private String currentYear = DateUtils.getYear();
    private String currentMonth = DateUtils.getMonths();
    /**
     * Today's full date string; refreshStatistics checks whether it contains the picked year and
     * month to tell if the current month is selected.
     */
    private String currentDate = DateUtils.getArgTime(new Date());
    // 时间选择器设置当前时间
    private String selectedYear;
    private String selectedMonth;
    private String pickedYear; // 年度选择器选择的年份
    private int skinState;
    private TabLayout monthPayIncomeTab;
    private TabLayout yearPayIncomeTab;
    /**
     * ARGB colors with an alpha prefix; chartColors orders them pay then income, the series order
     * drawYearLineChart indexes by.
     */
    private int payColor = Color.parseColor("#cceb5a5a");
    private int incomeColor = Color.parseColor("#cc3ed48f");
    private int[] chartColors = new int[]{payColor, incomeColor};
    private List<StatisticsTabView> monthTabItems; // 月视图的收入/支出选项视图
    private List<StatisticsTabView> yearTabItems; //年视图的收入/支出选项视图
    // 年月饼图数据加载
    private ArrayList<ClassifyStatistics> monthPayClassifySums; // 月支出分类集合
    private ArrayList<ClassifyStatistics> monthIncomeClassifySums; // 月收入分类集合
    private ArrayList<ClassifyStatistics> yearPayClassifySums; // 年支出分类集合
    private ArrayList<ClassifyStatistics> yearIncomeClassifySums; // 年收入分类集合
    // 分类列表适配器
    private ListView monthClassifyList;
    private ListView yearClassifyList;
    /**
     * Rebuilt on every bindClassifyList call and shared by the month and year lists, so it holds
     * whichever list was bound last.
     */
    private CommonAdapter<ClassifyStatistics> classifyAdapter;
    //  选择日期对话框
    private DatePicker datePicker;
    private NumberPicker yearPicker;
    // 月线柱图数据加载
    private MonthTallyData monthTallyData;
    /**
     * Date string in yyyyMMdd form: the month being shown plus the day whose records fill the
     * lower list; onValueSelected replaces its day part.
     */
    private String monthDate; // 统计数据月份
    /**
     * One entry per day of monthDate's month, so index i is day i + 1.
     */
    private ArrayList<Float> dayPaySums; // 每天支出统计
    private ArrayList<Float> dayIncomeSums; // 每天收入统计
    private ColumnChartView monthColumnChart;
    /**
     * Column data drawn last; animateColumnChart retargets these columns instead of building new
     * ones.
     */
    private ColumnChartData columnChartData;
    // 月流水明细加载
    private TextView monthBeginningText;
    private TextView monthMiddleText;
    private TextView monthEndText;
    private TextView oneDayDateText; // 选中日期的所有流水的日期
    private ListView oneDayTallyList;
    private CommonAdapter<Tally> oneDayTallyAdapter;
    private ArrayList<Tally> dayPayTallies; // 每天支出流水集合
    private ArrayList<Tally> dayIncomeTallies; // 每天收入流水集合
    private float monthPaySum; // 当月总支出
    private float monthIncomeSum; // 当月总收入
    // 年饼图、线折图数据加载
    private MonthPieData monthPieData;
    private YearPieData yearPieData;
    private YearTallyData yearTallyData;
    private LineChartView lineChartView;
    private LineChartData lineChartData;
    private PieChartView monthPieChartView;
    private PieChartView yearPieChartView;
    /**
     * Pie data drawn last by either pie view; refreshStatistics compares each view's current data
     * with it by identity to choose between drawing and animating.
     */
    private PieChartData pieChartData;
    private ArrayList<ArrayList<Float>> monthPayAndIncomeSums; // 每个月支出和收入的集合
    /**
     * Year records grouped for the expandable list; refreshYearTallyList copies it into
     * tallyGroups and tallyChildren.
     */
    private Map<HistoricalBillGroup, List<Tally>> yearAllTallies; // 当年流水集合
    private ExpandableListView yearTallyList;
    /**
     * Parallel lists: group i of tallyGroups owns child list i of tallyChildren, which the year
     * list's child click handler indexes by group and child position.
     */
    private ArrayList<HistoricalBillGroup> tallyGroups;
    private ArrayList<List<Tally>> tallyChildren;
    private HistoricalBillAdapter yearTallyAdapter;
    private float yearPaySum; // 当年总支出
    private float yearIncomeSum; // 当年总收入
    private TextView yearIncomeSumText;
    private TextView yearPaySumText;


    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static StatisticsFragment newInstance() {
        Bundle args = new Bundle();
        StatisticsFragment fragment = new StatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected void findViews() {
        // Registered here and unregistered in onDestroy, so the two onUserEvent handlers receive
        // events between those two calls.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        // These lookups search the activity's view hierarchy rather than rootView.
        yearMonthTab = (SegmentTabLayout) activity.findViewById(R.id.stl_year_month);
        switchChartIcon = (ImageView) activity.findViewById(R.id.iv_switch_chart);
        yearStatisticsLayout = (FrameLayout) activity.findViewById(R.id.fl_year_statistics);
        noMonthTallyIcon = (ImageView) activity.findViewById(R.id.iv_notally_month);
        noYearTallyIcon = (ImageView) activity.findViewById(R.id.iv_notally_year);
        noMonthClassifyIcon = (ImageView) activity.findViewById(R.id.iv_no_month_classify);
        noYearClassifyIcon = (ImageView) activity.findViewById(R.id.iv_no_year_classify);
        monthStatisticsLayout = (LinearLayout) activity.findViewById(R.id.ll_month_statistics);
        monthPayIncomeTab = (TabLayout) activity.findViewById(R.id.tl_pay_income_month);
        yearPayIncomeTab = (TabLayout) activity.findViewById(R.id.tl_pay_income_year);
        currentDateText = (TextView) activity.findViewById(R.id.tv_current_date);
        monthBarLayout = (LinearLayout) activity.findViewById(R.id.ll_month_bar);
        monthPieLayout = (LinearLayout) activity.findViewById(R.id.ll_month_pie);
        yearLineLayout = (LinearLayout) activity.findViewById(R.id.ll_year_line);
        yearPieLayout = (LinearLayout) activity.findViewById(R.id.ll_year_pie);
        monthBeginningText = (TextView) activity.findViewById(R.id.tv_month_beginning);
        monthMiddleText = (TextView) activity.findViewById(R.id.tv_month_middle);
        monthEndText = (TextView) activity.findViewById(R.id.tv_month_end);
        oneDayDateText = (TextView) activity.findViewById(R.id.tv_oneday_date);
        yearIncomeSumText = (TextView) activity.findViewById(R.id.tv_year_income_sum);
        yearPaySumText = (TextView) activity.findViewById(R.id.tv_year_pay_sum);
        oneDayTallyList = (ListView) activity.findViewById(R.id.lv_oneday_tally);
        yearTallyList = (ExpandableListView) activity.findViewById(R.id.elv_year_tallylist);
        monthClassifyList = (ListView) activity.findViewById(R.id.lv_month_classify);
        yearClassifyList = (ListView) activity.findViewById(R.id.lv_year_classify);
        monthColumnChart = (ColumnChartView) activity.findViewById(R.id.columnchartwiew_month);
        monthPieChartView = (PieChartView) activity.findViewById(R.id.piechartview_month);
        lineChartView = (LineChartView) activity.findViewById(R.id.linechartview);
        yearPieChartView = (PieChartView) activity.findViewById(R.id.piechartview_year);
        // Start in month mode with its column chart visible, matching the timeMode and chartMode
        // defaults.
        monthStatisticsLayout.setVisibility(View.VISIBLE);
        yearStatisticsLayout.setVisibility(View.GONE);
        monthBarLayout.setVisibility(View.VISIBLE);
        monthPieLayout.setVisibility(View.GONE);
        yearLineLayout.setVisibility(View.VISIBLE);
        monthPieLayout.setVisibility(View.GONE);
    }

    /**
     * Called last in setListeners, after initMonthTabs and initYearTabs, because each
     * TabSelectListener keeps the item list reference passed to it here.
     */
    private void bindListeners() {
        currentDateText.setOnClickListener(this);
        switchChartIcon.setOnClickListener(this);
        monthColumnChart.setOnValueTouchListener(new ValueTouchListener());
        // Segment index 0 switches to year mode and index 1 to month mode; switchTimeMode then
        // reloads the matching view.
        yearMonthTab.setOnTabSelectListener(new SegmentTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0: // 年
                        switchTimeMode(1);
                        break;
                    case 1: // 月
                        switchTimeMode(2);
                        break;

                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        yearPayIncomeTab.addOnTabSelectedListener(
                new TabSelectListener(yearTabItems));
        monthPayIncomeTab.addOnTabSelectedListener(
                new TabSelectListener(monthTabItems));
        yearTallyList.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                                int groupPosition, int childPosition, long l) {
                        // Returning true consumes the click in every branch, including the early
                        // exits.
                        if (ClickUtils.isFastDoubleClick()) return true; // 如果是快速双击直接返回
                        if (tallyChildren == null) return true; // 如果集合为空
                        // Indexes the parallel group and child lists filled in
                        // refreshYearTallyList.
                        Tally tally = tallyChildren.get(groupPosition).get(childPosition); //  分组、流水
                        String sourcesOfSpending = tally.getSourcesOfSpending(); //  消费来源
                        // The detail page gets 101 when the spending source contains the string
                        // checked below, otherwise 1.
                        int type = -1;
                        // 如果"消费来源" 为"支付宝"
                        if (!TextUtils.isEmpty(sourcesOfSpending))
                            if (sourcesOfSpending.contains("支付宝"))
                                type = 101;
                        if (tally != null) start(AccountDetailFragment
                                .newInstall(tally, type == -1 ? 1 : type));
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_current_date: //  展示年月日期选择器
                showPicker();
                break;
            case R.id.iv_switch_chart: // 切换图表模式
                // The icon's selected state mirrors chartMode: selected means pie (102),
                // unselected means chart mode 101; each toggle reloads the current view.
                boolean isSelected = switchChartIcon.isSelected();
                if (isSelected) {
                    switchChartIcon.setSelected(false);
                    chartMode = 101;
                    refreshStatistics();
                } else {
                    switchChartIcon.setSelected(true);
                    chartMode = 102;
                    refreshStatistics();
                }
                break;
        }
    }

    @Override
    protected void setListeners() {
        // Reads the user id and skin from preferences before any query or theming uses them.
        setupPopToolbar(toolbar, true, "统计", titleView);
        loginId = PrefUtils.getInt(activity, "loginId", 0);
        skinState = PrefUtils.getInt(activity, "skin_state", 0);
        // Both views start at the current period: the month picker at this month and the year
        // picker at this year.
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        pickedYear = currentYear;
        currentDateText.setText(selectedYear + "年" + selectedMonth + "月");
        // 设置年月tab颜色
        applyTabColors(skinState);
        yearMonthTab.setTabData(tabTitles); // 设置年月切换tab
        // Tab 1 is month, matching the default timeMode of 2. The select listener is attached only
        // later, in bindListeners.
        yearMonthTab.setCurrentTab(1); // 显示月份
        monthDate = currentDate; // 直接设置为当前时间，用来初始数据加载
        //  初始月图表数据加载
        monthTallyData = TallyDaoUtils.queryMonthTallyData(loginId, monthDate);
        // 设置月流水数据
        updateMonthTallyData();
        // Drawn here because updateMonthTallyData only redraws once an earlier daily list exists,
        // which is not yet the case on this first load.
        drawMonthColumnChart(monthColumnChart, dayPaySums, payColor); //  默认显示每日支出统计图表
        updateMonthDateText(); // 更新月份文本
        updateDayHeader(); //  一日流水明细表头
        bindOneDayTallies(dayPayTallies);
        // 加载年、月Tab数据、时间选择器数据
        initMonthTabs();
        initYearTabs();
        initPickers();
        bindListeners();
    }

    /**
     * Labels the column chart's first, middle and last day from monthDate (yyyyMMdd). The middle
     * day is days / 2 in integer division: for 31 days, 31 / 2 = 15, 15 + 0.5f = 15.5f, and the
     * cast gives 15.
     */
    private void updateMonthDateText() {
        String year = monthDate.substring(0, 4);
        String month = monthDate.substring(4, 6);
        int days = com.lormevik.miaocai.util.DateUtils.calculateDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));
        monthBeginningText.setText(month + "月" + "1" + "日");
        monthMiddleText.setText(month + "月" + (int) (days / 2 + 0.5f) + "日");
        monthEndText.setText(month + "月" + days + "日");

    }

    //  初始化日期选择器
    private void initPickers() {
        //  年份选择器
        yearPicker = new NumberPicker(activity);
        // Year picker for year mode. Choosing the year already shown does nothing; any other year
        // sets pickedYear and reloads the year view.
        yearPicker.setRange(2016, 2030);
        yearPicker.setTextColor(Color.parseColor("#353535"));
        yearPicker.setLineColor(Color.parseColor("#00000000"));
        yearPicker.setSelectedItem(Integer.parseInt(pickedYear));
        yearPicker.setOnNumberPickListener(
                new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        String year = item.toString(); // 获取选择的年
                        if (!pickedYear.equals(year)) { // 如果选中的年发生变化
                            pickedYear = year;
                            currentDateText.setText(pickedYear + "年"); // 更改文本
                            refreshStatistics();
                        }
                    }
                });
        //  年月选择器，选择年和月，选择天则按当天时间来加载数据
        datePicker = new DatePicker(activity, DatePicker.YEAR_MONTH);
        datePicker.setRangeStart(2016, 1);
        datePicker.setRangeEnd(2030, 12);
        datePicker.setTextColor(Color.parseColor("#353535"));
        datePicker.setLineColor(Color.parseColor("#00000000"));
        // selectedYear and selectedMonth must be numeric strings here, because Integer.parseInt
        // throws otherwise.
        datePicker.setSelectedItem(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth));
        datePicker.setOnDatePickListener(
                new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // Picking the year and month already shown returns early, so no query
                        // runs.
                        if (selectedYear.equals(year) && selectedMonth.equals(month)) return;
                        selectedYear = year;
                        selectedMonth = month;
                        currentDateText.setText(selectedYear + "年" + selectedMonth + "月");
                        refreshStatistics();
                    }
                });
    }

    /**
     * Copies the freshly queried monthTallyData into the fragment's month fields. Before
     * dayPaySums is overwritten, the stored daily list length is compared with the new one for the
     * shown data mode, and the column chart is redrawn when they differ, since animateColumnChart
     * can only retarget the columns that already exist, one per day.
     */
    private void updateMonthTallyData() {
        // monthDate takes the date the query reports, which then feeds updateMonthDateText,
        // updateDayHeader and day selection.
        monthDate = monthTallyData.getDate();
        Log.i("StatisticsFragment", "voluationMonthTallyData: 当前日期:" + monthDate);
        ArrayList<Float> tempPaySum = monthTallyData.getDayPaySums();
        ArrayList<Float> tempIncomeSum = monthTallyData.getDayIncomeSums();
        //  如果当月天数发生变化则重新绘制柱状图
        if (dataMode == 1001) { // 如果当前显示数据为支出数据
            if (dayIncomeSums != null && dayPaySums.size() != tempPaySum.size())
                drawMonthColumnChart(monthColumnChart, tempPaySum, payColor);
        } else { // 如果为收入数据
            if (dayIncomeSums != null && dayPaySums.size() != tempIncomeSum.size())
                drawMonthColumnChart(monthColumnChart, tempIncomeSum, incomeColor);
        }
        dayPaySums = tempPaySum;
        dayIncomeSums = tempIncomeSum;
        dayPayTallies = monthTallyData.getDayPayTallies();
        dayIncomeTallies = monthTallyData.getDayIncomeTallies();
        monthPaySum = monthTallyData.getMonthPaySum();
        monthIncomeSum = monthTallyData.getMonthIncomeSum();
    }

    private void showPicker() {
        // The picker matches the view: year mode shows the year picker and month mode the
        // year-month picker.
        if (timeMode == 1) yearPicker.show(); // 显示年份选择器
        else datePicker.show(); //  选择年月选择器
    }

    /**
     * 刷新统计数据
     */
    private void refreshStatistics() {
        // Reads timeMode, chartMode and dataMode and reloads only the branch they select: year
        // pie, year line, month pie or month columns. Each branch queries TallyDaoUtils, copies
        // the result into fields, swaps the visible layout, then draws or animates its chart and
        // rebinds its list; the tab amounts of the active view are then refreshed.
        if (timeMode == 1) { //  如果为年视图
            if (chartMode == 102) { //  如果为饼图
                // The year pie query also returns the year totals, which the classify rows and the
                // tab texts below reuse.
                yearPieData = TallyDaoUtils.analyseYearClassify(loginId, pickedYear);
                updateYearClassifyData();
                yearPieLayout.setVisibility(View.VISIBLE); // 显示年饼图
                yearLineLayout.setVisibility(View.GONE);
                //  绘制饼图和分类列表数据
                if (dataMode == 1002) { // 如果收入模式
                    // pieChartData is the pie drawn last: a view that does not hold it is drawn
                    // anew, one that holds it is animated.
                    if (yearPieChartView.getPieChartData() != pieChartData) drawPieChart(yearPieChartView, yearIncomeClassifySums);
                    else animatePieChart(yearPieChartView, yearIncomeClassifySums);
                    bindClassifyList(yearClassifyList, yearIncomeClassifySums, yearIncomeSum, yearPaySum);
                } else {
                    if (yearPieChartView.getPieChartData() != pieChartData) drawPieChart(yearPieChartView, yearPayClassifySums);
                    else animatePieChart(yearPieChartView, yearPayClassifySums);
                    bindClassifyList(yearClassifyList, yearPayClassifySums, yearIncomeSum, yearPaySum);
                }
            } else { // 如果为线折图
                yearTallyData = TallyDaoUtils.queryYearTallyData(loginId, pickedYear);
                updateYearTallyData();
                yearLineLayout.setVisibility(View.VISIBLE); // 显示线折图
                yearPieLayout.setVisibility(View.GONE);
                // Totals are shown as absolute values through formatNumAbs.
                yearIncomeSumText.setText("￥ " + NumberFormatUtils.formatNumAbs(yearIncomeSum));
                yearPaySumText.setText("￥ " + NumberFormatUtils.formatNumAbs(yearPaySum));
                // The line chart is built and its viewport fixed only on the first year load.
                // Later loads animate the same two lines to the new values, which assumes the
                // monthly series keep their length.
                if (lineChartData == null) {
                    //  年统计折线图
                    drawYearLineChart();
                    //  设置初始视角
                    setLineViewport();
                } else animateLineChart();
                // 刷新年流水列表
                refreshYearTallyList(yearAllTallies);
            }
            yearTabItems.get(0).setMoneyText("￥ " + NumberFormatUtils.formatNumAbs(yearPaySum));
            yearTabItems.get(1).setMoneyText("￥ " + NumberFormatUtils.formatNumAbs(yearIncomeSum));
        } else {
            if (chartMode == 102) { //  如果为饼图
                // For the current month, the query uses today's date; for any other month, it uses
                // that month's first day, selectedYear + selectedMonth + "01".
                if (currentDate.contains(selectedYear + selectedMonth))
                    monthPieData = TallyDaoUtils.analyseMonthClassify(loginId, currentDate);
                else
                    monthPieData = TallyDaoUtils.analyseMonthClassify(loginId, selectedYear + selectedMonth + "01");
                updateMonthClassifyData();
                monthPieLayout.setVisibility(View.VISIBLE); // 显示月饼图
                monthBarLayout.setVisibility(View.GONE); // 隐藏月图表
                //  绘制饼图和分类列表数据
                if (dataMode == 1002) { // 如果收入模式
                    if (monthPieChartView.getPieChartData() != pieChartData)
                        drawPieChart(monthPieChartView, monthIncomeClassifySums);
                    else animatePieChart(monthPieChartView, monthIncomeClassifySums);
                    bindClassifyList(monthClassifyList, monthIncomeClassifySums, monthIncomeSum, monthPaySum);
                } else {
                    if (monthPieChartView.getPieChartData() != pieChartData)
                        drawPieChart(monthPieChartView, monthPayClassifySums);
                    else animatePieChart(monthPieChartView, monthPayClassifySums);
                    bindClassifyList(monthClassifyList, monthPayClassifySums, monthIncomeSum, monthPaySum);
                }
            } else { // 如果为线折图
                // 判断当前日期是否与选中的日期一致，若一致说明日期不需更改，加载当前日期流水;若不是则不能加载当前日期流水
                if (currentDate.contains(selectedYear + selectedMonth))
                    monthTallyData = TallyDaoUtils.queryMonthTallyData(loginId, currentDate);
                else // 这个代表当月的数据
                    monthTallyData = TallyDaoUtils.queryMonthTallyData(loginId, selectedYear + selectedMonth + "01");
                updateMonthTallyData();
                updateMonthDateText();
                updateDayHeader();
                monthBarLayout.setVisibility(View.VISIBLE); // 显示月图标
                monthPieLayout.setVisibility(View.GONE); // 隐藏月饼图
                if (dataMode == 1002) { // 如果为收入模式
                    // The columns are animated rather than redrawn, so the chart keeps the day
                    // count set by updateMonthTallyData.
                    animateColumnChart(dayIncomeSums, incomeColor);
                    bindOneDayTallies(dayIncomeTallies);
                } else {
                    animateColumnChart(dayPaySums, payColor);
                    bindOneDayTallies(dayPayTallies);
                }
            }
            // Both tab texts update whatever the data mode, so the unselected tab also shows its
            // new total.
            monthTabItems.get(0).setMoneyText("￥ " + NumberFormatUtils.formatNumAbs(monthPaySum));
            monthTabItems.get(1).setMoneyText("￥ " + NumberFormatUtils.formatNumAbs(monthIncomeSum));
        }
    }

    /**
     * Copies the year line query result; pickedYear takes the year the query reports.
     */
    private void updateYearTallyData() {
        pickedYear = yearTallyData.getDate();
        yearPaySum = yearTallyData.getYearPaySum();
        yearIncomeSum = yearTallyData.getYearIncomeSum();
        monthPayAndIncomeSums = yearTallyData.getMonthPayAndIncomeSums();
        yearAllTallies = yearTallyData.getYearAllTallies();
    }

    /**
     * Rebuilds the two parallel lists in place, so an existing adapter holding these same list
     * objects only needs notifyDataSetChanged. Group order follows the map's key iteration order.
     * A null or empty map shows the no-data icon instead of the list.
     */
    private void refreshYearTallyList(Map<HistoricalBillGroup, List<Tally>> map) {
        if (tallyGroups == null) tallyGroups = new ArrayList<>();
        else tallyGroups.clear();
        if (tallyChildren == null) tallyChildren = new ArrayList<>();
        else tallyChildren.clear();
        if (map != null) {
            for (HistoricalBillGroup group : map.keySet()) {
                tallyGroups.add(group);
                List<Tally> childList = map.get(group);
                tallyChildren.add(childList);
            }
        }
        if (tallyGroups.size() < 1) { // 集合中没有流水则显示无数据图片
            noYearTallyIcon.setVisibility(View.VISIBLE);
            yearTallyList.setVisibility(View.GONE);
        } else {
            yearTallyList.setVisibility(View.VISIBLE);
            noYearTallyIcon.setVisibility(View.GONE);
            // The adapter is created once with these list references and reused on later
            // refreshes.
            if (yearTallyAdapter == null) {
                yearTallyAdapter = new HistoricalBillAdapter(tallyGroups, tallyChildren, this);
                yearTallyList.setAdapter(yearTallyAdapter);
            } else yearTallyAdapter.notifyDataSetChanged();
            // The first group is expanded after every refresh that has data.
            if (tallyGroups.size() > 0) yearTallyList.expandGroup(0); // 默认展开第一组
        }
    }

    /**
     * 绑定年月分类统计列表
     */
    private void bindClassifyList(final ListView listView, ArrayList<ClassifyStatistics> classifySums, final float allInSum, final float allOutSum) {
        // 删除分类统计为0的项
        for (int i = 0; i < classifySums.size(); i++) {
            // Zero-sum categories are removed from the caller's list in place, and i-- rechecks
            // the element that shifts into slot i. For sums [0, 5, 0]: index 0 is removed giving
            // [5, 0], i returns to 0 and 5 is kept, then the 0 at index 1 is removed, leaving [5].
            // The list is the one held in the classify field, so that field keeps the pruned list.
            if (classifySums.get(i).getSum() == 0) {
                classifySums.remove(i);
                i--;
            }
        }
        //  如果该月/年没有消费数据则在图表中显示没有服务图片
        if (classifySums.size() < 1) {
            // INVISIBLE rather than GONE keeps the list's space in the layout; which no-data icon
            // is shown depends on timeMode.
            listView.setVisibility(View.INVISIBLE);
            if (timeMode == 1) noYearClassifyIcon.setVisibility(View.VISIBLE);
            else noMonthClassifyIcon.setVisibility(View.VISIBLE);

        } else { //  如果有数据
            if (timeMode == 1) noYearClassifyIcon.setVisibility(View.INVISIBLE);
            else noMonthClassifyIcon.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on each call for the pruned list; each row's percent uses the
            // two totals captured here.
            classifyAdapter = new CommonAdapter<ClassifyStatistics>(activity, classifySums, R.layout.item_classify_progress) {
                @Override
                public void convert(ViewHolder holder, ClassifyStatistics classifyStatistics, int position, View convertView) {
                    bindClassifyItem(holder, classifyStatistics, allInSum, allOutSum);
                }
            };
            listView.setAdapter(classifyAdapter);
        }
    }

    /**
     * Fills one category row. The share is the category sum divided by the income or pay total
     * that dataMode selects. The bar maps the share onto 0.15 to 0.99 so small shares stay
     * visible: a 0.25 share gives 0.15 + 0.25 × 0.84 = 0.36, animated over 900 ms.
     */
    private void bindClassifyItem(ViewHolder holder, ClassifyStatistics classifyStatistics, float allInSum, float allPaySum) {
        if (classifyStatistics != null) {
            MagicProgressBar progressBar = (MagicProgressBar) holder.getView(R.id.progress_one);
            float sum = classifyStatistics.getSum();
            float percent = 0;
            if (dataMode == 1002) percent = sum / allInSum; // 收入模式
            else percent = sum / allPaySum; // 支出
            progressBar.setSmoothPercent(0.15f + percent * 0.84f, 900);
            String classifyName = classifyStatistics.getClassifyName();
            int color = CategoryColors.getColorByClassifyName(classifyName);
            int iconId = CategoryIcons.getIconIdByStrForStatistics(classifyName);
            progressBar.setFillColor(color);
            holder.setImageResource(R.id.iv_classify_statistics_icon, iconId);
            // The label truncates to a whole percent: 0.25 shows 25%, 0.995 truncates to 99 and
            // shows >99%, and 0.004 truncates to 0 and shows <1%.
            int temPercent = (int) (100 * percent);
            String strPercent = String.valueOf(temPercent);
            if (temPercent >= 99) strPercent = ">99";
            else if (temPercent <= 0) strPercent = "<1"; // 如果百分比为0时显示<1%
            holder.setText(R.id.tv_percent, strPercent + "%");
            holder.setText(R.id.tv_classify_name, classifyName);
            holder.setText(R.id.tv_classify_money, "￥" + NumberFormatUtils.formatNumAbs(sum));
        }
    }

    /**
     * Copies the month pie query result, including the month totals that refreshStatistics writes
     * into the tab texts.
     */
    private void updateMonthClassifyData() {
        monthDate = monthPieData.getDate();
        monthPayClassifySums = monthPieData.getPayClassifySums();
        monthIncomeClassifySums = monthPieData.getIncomeClassifySums();
        monthPaySum = monthPieData.getMonthPaySum();
        monthIncomeSum = monthPieData.getMonthIncomeSum();
    }

    /**
     * Copies the year pie query result; pickedYear takes the year the query reports.
     */
    private void updateYearClassifyData() {
        pickedYear = yearPieData.getDate();
        yearPayClassifySums = yearPieData.getPayClassifySums();
        yearIncomeClassifySums = yearPieData.getIncomeClassifySums();
        yearPaySum = yearPieData.getYearPaySum();
        yearIncomeSum = yearPieData.getYearIncomeSum();
    }

    /**
     * Builds the month pay and income tabs from two inflated tab views. Index 0 is pay and index 1
     * is income, the positions TabSelectListener and switchTimeMode map to dataMode 1001 and 1002.
     */
    private void initMonthTabs() {
        View payView = View.inflate(activity, R.layout.item_statistics_tab, null);
        View incomeView = View.inflate(activity, R.layout.item_statistics_tab, null);
        monthTabItems = new ArrayList<>();
        StatisticsTabView monthPayTab = new StatisticsTabView(payView, "月支出", "￥ " + NumberFormatUtils.formatNumAbs(monthPaySum));
        monthPayTab.setMoneyTextColor(payColor);
        StatisticsTabView monthIncomeTab = new StatisticsTabView(incomeView, "月收入", "￥ " + NumberFormatUtils.formatNumAbs(monthIncomeSum));
        monthIncomeTab.setMoneyTextColor(incomeColor);

        monthTabItems.add(monthPayTab);
        monthTabItems.add(monthIncomeTab);

        monthPayIncomeTab.addTab(monthPayIncomeTab.newTab().setCustomView(monthTabItems.get(0).rootView));
        monthPayIncomeTab.addTab(monthPayIncomeTab.newTab().setCustomView(monthTabItems.get(1).rootView));
    }

    /**
     * Same layout as the month tabs; the year amounts start from yearPaySum and yearIncomeSum,
     * which are 0 until the first year load.
     */
    private void initYearTabs() {
        View payView = View.inflate(activity, R.layout.item_statistics_tab, null);
        View incomeView = View.inflate(activity, R.layout.item_statistics_tab, null);
        yearTabItems = new ArrayList<>();
        StatisticsTabView yearPayTab = new StatisticsTabView(payView, "年支出", "￥ " + NumberFormatUtils.formatNumAbs(yearPaySum));
        yearPayTab.setMoneyTextColor(payColor);
        StatisticsTabView yearIncomeTab = new StatisticsTabView(incomeView, "年收入", "￥ " + NumberFormatUtils.formatNumAbs(yearIncomeSum));
        yearIncomeTab.setMoneyTextColor(incomeColor);

        yearTabItems.add(yearPayTab);
        yearTabItems.add(yearIncomeTab);

        yearPayIncomeTab.addTab(yearPayIncomeTab.newTab().setCustomView(yearTabItems.get(0).rootView));
        yearPayIncomeTab.addTab(yearPayIncomeTab.newTab().setCustomView(yearTabItems.get(1).rootView));
    }

    /**
     * Each view shows pay or income as its own pay/income tab is selected.
     */
    private void switchTimeMode(int position) {
        // Stored first because refreshStatistics and bindClassifyList read timeMode.
        timeMode = position;
        switch (position) {
            case 1: // 年
                yearStatisticsLayout.setVisibility(View.VISIBLE);
                monthStatisticsLayout.setVisibility(View.GONE);
                currentDateText.setText(pickedYear + "年");
                // dataMode is taken from this view's own pay/income tab. Leaving the month view on
                // income and entering the year view with pay selected therefore switches to pay.
                dataMode = yearPayIncomeTab.getSelectedTabPosition() == 1 ? 1002 : 1001;
                refreshStatistics();
                break;
            case 2: // 月
                monthStatisticsLayout.setVisibility(View.VISIBLE);
                yearStatisticsLayout.setVisibility(View.GONE);
                currentDateText.setText(selectedYear + "年" + selectedMonth + "月");
                dataMode = monthPayIncomeTab.getSelectedTabPosition() == 1 ? 1002 : 1001;
                refreshStatistics();
                break;
        }
    }

    /**
     * Shows monthDate, the current or tapped day, as month, day and weekday above the day list.
     */
    private void updateDayHeader() {
        String dateWithWeek = formatDateWithWeek(monthDate);
        oneDayDateText.setText(dateWithWeek);
    }

    /**
     * Parses yyyyMMdd, formats it as MM月dd日 and appends the weekday read from the same Calendar;
     * Sunday is written with 天.
     */
    private String formatDateWithWeek(String strDate) {
        SimpleDateFormat oldSdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat newSdf = new SimpleDateFormat("MM月dd日");
        Date date = null;
        Calendar cal = Calendar.getInstance();
        String week = "星期";
        String dateWithWeek = "";
        try {
            date = oldSdf.parse(strDate);
            cal.setTime(date);
            dateWithWeek = newSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayForWeek = 0;
        dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
        switch (dayForWeek) {
            case Calendar.MONDAY:
                week += "一";
                break;
            case Calendar.TUESDAY:
                week += "二";
                break;
            case Calendar.WEDNESDAY:
                week += "三";
                break;
            case Calendar.THURSDAY:
                week += "四";
                break;
            case Calendar.FRIDAY:
                week += "五";
                break;
            case Calendar.SATURDAY:
                week += "六";
                break;
            case Calendar.SUNDAY:
                week += "天";
                break;
        }
        dateWithWeek += week;
        Log.i("StatisticsFragment", "getWeek: dateWithWeek:" + dateWithWeek);
        return dateWithWeek;
    }

    /**
     * 绑定单日流水列表
     */
    private void bindOneDayTallies(final ArrayList<Tally> tallies) {
        // An empty list shows the no-record icon instead. Each non-empty list gets a new adapter
        // whose rows open the detail page or delete their record.
        if (tallies.size() > 0) { // 如果当日有流水
            oneDayTallyList.setVisibility(View.VISIBLE);
            noMonthTallyIcon.setVisibility(View.GONE);
            oneDayTallyAdapter = new CommonAdapter<Tally>(activity, tallies, R.layout.item_oneday_tally) {
                @Override
                public void convert(final ViewHolder holder, final Tally tally, final int position, View convertView) {
                    bindOneDayItem(holder, tally);
                    // 关闭菜单条
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getConvertView();
                    // Rows are recycled, so a swipe menu left open on a reused row is closed every
                    // time the row is bound.
                    swipeMenuLayout.quickClose();
                    // 查看单个流水详情
                    holder.setOnClickListener(R.id.ll_content_oneday, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastDoubleClick()) return;
                            String sourcesOfSpending = tally.getSourcesOfSpending();
                            int type = -1;
                            // 如果"消费来源" 为"支付宝"
                            if (!TextUtils.isEmpty(sourcesOfSpending))
                                if (sourcesOfSpending.contains("支付宝"))
                                    type = 101;
                            // Same detail-page type rule as the year list: 101 when the source
                            // contains the checked string, otherwise 1.
                            if (tally != null) start(AccountDetailFragment
                                    .newInstall(tally, type == -1 ? 1 : type));
                        }
                    });
                    // 删除流水
                    holder.setOnClickListener(R.id.btn_delete_oneday, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastDoubleClick()) return;
                            //  弹出删除成功对话框
                            final SweetAlertDialog sDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText("已删除!")
                                    .setContentText("你已成功删除此条记录!")
                                    .hideConfirmButton()
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null);
                            //  删除本地数据库中的数据
                            TallyDaoUtils.deleteOneTallyOnLocal(tally.getTallyId(), tally.getId());
                            // 关闭菜单条
                            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getConvertView();
                            swipeMenuLayout.quickClose();
                            //  从列表中移除该条流水并刷新
                            dataList.remove(position);
                            notifyDataSetChanged();
                            //  通知主页面刷新界面
                            EventNotifier.notifyHomePageUpdate();
                            //  通知更新历史明细的流水列表
                            EventNotifier.notifyHistoryBillUpdate();
                            sDialog.show();
                            // The success dialog has no buttons; the main handler dismisses it
                            // 1500 ms after it is shown.
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sDialog.dismiss();
                                }
                            }, 1500);
                        }
                    });
                }
            };
            oneDayTallyList.setAdapter(oneDayTallyAdapter);
        } else {
            noMonthTallyIcon.setVisibility(View.VISIBLE);
            oneDayTallyList.setVisibility(View.GONE);
        }
    }

    private void bindOneDayItem(ViewHolder holder, Tally tally) {
        // Styles a row as income when the first classify name equals 收入 and as pay otherwise,
        // using backgrounds for the skin read in setListeners.
        if (tally != null) {
            String sourcesOfSpending = tally.getSourcesOfSpending();
            String firstClassifyName = tally.getFirstClassifyName();
            String tallyMoney = NumberFormatUtils.formatNumAbs(tally.getAmountPaid().floatValue());
            // 根据流水一级分类名显示背景色
            if (firstClassifyName.equals("收入")) {
                holder.setBackgroundRes(R.id.ll_content_oneday, TallyThemeUtils.getLocalIncomeTallyBg(skinState));
                holder.setTextColorRes(R.id.tv_tally_money_oneday, R.color.home_income_txt);
            } else {
                holder.setBackgroundRes(R.id.ll_content_oneday, TallyThemeUtils.getLocalPayTallyBg(skinState));
                holder.setTextColorRes(R.id.tv_tally_money_oneday, R.color.home_pay_txt);
            }
            // 显示流水金额
            holder.setText(R.id.tv_tally_money_oneday, "￥" + tallyMoney);
            // 显示消费来源
            if (!TextUtils.isEmpty(sourcesOfSpending) && sourcesOfSpending.contains("支付宝"))
                holder.setVisible(R.id.tv_other_sources_oneday, true);
            else holder.setVisible(R.id.tv_other_sources_oneday, false);
            // tallyTime is read in yyyyMMdd order: characters 4–5 give the month and 6–7 the day,
            // so a shorter string throws.
            String tallyTime = tally.getTallyTime();
            String month = tallyTime.substring(4, 6);// 获取月份
            String day = tallyTime.substring(6, 8);// 获取天数
            String dateStr = month + "月" + day + "日";
            // 流水分类图标
            holder.setBackgroundRes(R.id.iv_tally_icon_oneday, CategoryIcons.getIconIdByStr(firstClassifyName));
            holder.setText(R.id.tv_tally_classifyName_oneday, tally.getSecondClassifyName());
            holder.setText(R.id.tv_tally_date, dateStr);
            holder.setText(R.id.tv_tally_remarks_oneday, tally.getRemarks());
        }
    }

    //  绘制每月每日统计柱状图
    private void drawMonthColumnChart(ColumnChartView chartView, ArrayList<Float> sums, int color) {
        // Builds one single-value column per entry of sums, so column i is day i + 1, the mapping
        // onValueSelected relies on. Labels appear only on the selected column, and both axes are
        // hidden.
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values = null;
        Column column = null;
        for (int i = 0; i < sums.size(); i++) { // 总共有几柱图，就循环多少次，一次绘制一柱
            values = new ArrayList<>();
            values.add(new SubcolumnValue(sums.get(i), color)); // 每天所占高度，所占颜色
            column = new Column(values);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        // Stored so animateColumnChart can later retarget these same columns.
        columnChartData = new ColumnChartData(columns); // 设置柱状图数据
        columnChartData.setStacked(false);// 不设置堆砌式
        columnChartData.setAxisXBottom(null);// 不显示X轴
        columnChartData.setAxisYLeft(null);// 设置Y轴无左坐标
        chartView.setColumnChartData(columnChartData);
        chartView.setZoomEnabled(false);
    }

    //  绘制饼图
    private void drawPieChart(PieChartView chartView, ArrayList<ClassifyStatistics> list) {
        // One slice per category in list order, each with its category's own color. The result
        // replaces pieChartData, so after one pie view is drawn, the other view no longer holds it
        // and is redrawn on its next load.
        List<SliceValue> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ClassifyStatistics classifyStatistics = list.get(i);
            values.add(new SliceValue(classifyStatistics.getSum(), classifyStatistics.getColor()));
        }
        pieChartData = new PieChartData(values);
        pieChartData.setHasLabels(false);
        pieChartData.setHasLabelsOnlyForSelected(false);
        pieChartData.setHasLabelsOutside(false);
        pieChartData.setHasCenterCircle(true); //  显示圆环
        pieChartData.setCenterCircleScale(0.3f);// 设置圆环大小
        chartView.setPieChartData(pieChartData);
        chartView.setValueSelectionEnabled(false);
    }

    //  绘制年统计折线图
    private void drawYearLineChart() {
        // Builds one line per series in monthPayAndIncomeSums, with the month index j as each
        // point's x. Line i gets chartColors[i], so series 0 is pay, series 1 is income, and there
        // can be at most two.
        List<Line> lines = new ArrayList<>();
        List<PointValue> points;
        Line line;
        for (int i = 0; i < monthPayAndIncomeSums.size(); i++) {
            points = new ArrayList<>();
            ArrayList<Float> sums = monthPayAndIncomeSums.get(i);
            for (int j = 0; j < sums.size(); j++) {
                points.add(new PointValue(j, sums.get(j)));
            }
            line = new Line(points);
            line.setColor(chartColors[i]);
            line.setShape(ValueShape.CIRCLE);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setCubic(false);
            line.setFilled(false);
            line.setHasLabels(false);
            // 仅在被选中时显示标签
            line.setHasLabelsOnlyForSelected(true);
            lines.add(line);
        }
        lineChartData = new LineChartData(lines);
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);//以负无穷大为基线，使得X轴坐标下移
        lineChartData.setAxisXBottom(null);// 不显示X轴
        lineChartData.setAxisYLeft(null);// 不显示Y轴
        lineChartView.setLineChartData(lineChartData);
        lineChartView.setZoomEnabled(false);
        lineChartView.setValueSelectionEnabled(false);// 设置数字是否可选
    }

    //设置line图的初始视图
    private void setLineViewport() {
        //重设视口大小，显示12个月
        final Viewport v = new Viewport(lineChartView.getMaximumViewport());
        // Fixes the x range to 0 through 11, one position per month index, and the bottom to 0,
        // leaving the top as the chart computed it; setting both viewports shows all twelve months
        // without scrolling.
        v.left = 0;
        v.bottom = 0;
        v.right = 11;
        lineChartView.setMaximumViewport(v);
        lineChartView.setCurrentViewport(v);
    }

    //  月柱形图过渡动画
    private void animateColumnChart(ArrayList<Float> sums, int color) {
        // Retargets each existing column to sums[i], recolors it for pay or income, then animates;
        // sums must hold at least as many values as there are columns.
        List<Column> columns = columnChartData.getColumns(); // 获取存放柱形图的集合
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            for (SubcolumnValue columnValue : column.getValues()) {
                columnValue.setTarget(sums.get(i)); //  设置目标值
                columnValue.setColor(color);
            }
        }
        monthColumnChart.startDataAnimation();
    }

    //  饼图过渡动画
    private void animatePieChart(PieChartView chartView, ArrayList<ClassifyStatistics> classifySums) {
        // Reuses the slices already on the view and only retargets them. Pay and income hold
        // different numbers of categories, so a list of another length is drawn anew.
        List<SliceValue> values = chartView.getPieChartData().getValues();
        if (values.size() != classifySums.size()) {
            drawPieChart(chartView, classifySums);
            return;
        }
        SliceValue value = null;
        for (int i = 0; i < values.size(); i++) {
            value = values.get(i);
            ClassifyStatistics classifyStatistics = classifySums.get(i);
            value.setTarget(classifyStatistics.getSum());
            value.setColor(classifyStatistics.getColor());
        }
        chartView.startDataAnimation();
    }

    //  折线图过渡动画
    private void animateLineChart() {
        // Moves every point of the existing lines to monthPayAndIncomeSums[i][j], keeping its x;
        // each new series must be at least as long as the line drawYearLineChart built for it.
        List<Line> lines = lineChartData.getLines();
        Line line;
        PointValue point;
        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            List<PointValue> points = line.getValues();
            for (int j = 0; j < points.size(); j++) {
                point = points.get(j);
                point.setTarget(point.getX(), monthPayAndIncomeSums.get(i).get(j));
            }
        }
        lineChartView.startDataAnimation();
    }

    //  改变tab颜色样式
    private void applyTabColors(int skinState) {
        // Colors the year/month segment control from the skin; called at setup and on skin change.
        int color = TallyThemeUtils.getStatisticsYearAndMonthColor(skinState);// 获取年月tab颜色
        yearMonthTab.setIndicatorColor(color);
        yearMonthTab.setDividerColor(color);
        yearMonthTab.setBarStrokeColor(color);
        yearMonthTab.setTextUnselectColor(color);
    }

    //  监听修改历史流水事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyHistoryBillEvent event) {
        // Any edit to a history record reloads whichever view and mode is showing.
        if (event != null) refreshStatistics();
    }

    //  监听切换皮肤事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Applies the event's skin to the navigation icon and the segment control colors.
        final int skinState = event.getSkinState();
        setHomeNavIcon(skinState);
        applyTabColors(skinState);
    }

    /**
     * 选项卡切换监听
     */
    class TabSelectListener implements TabLayout.OnTabSelectedListener {
        /**
         * Item views of one tab bar. The list object is captured at construction, so it must
         * already be filled when the listener is created.
         */
        private List<StatisticsTabView> items;

        public TabSelectListener(List<StatisticsTabView> items) {
            this.items = items;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Marks only the tapped item as selected, then sets dataMode from the position (0 pay,
            // 1 income) and reloads; reselecting a tab does nothing.
            int position = tab.getPosition();
            // 设置选中的item
            for (int i = 0; i < items.size(); i++)
                items.get(i).setSelected(i == position);
            if (position == 0) { // 支出
                dataMode = 1001;
                refreshStatistics();
            } else if (position == 1) {
                dataMode = 1002;
                refreshStatistics();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * 单击图表处理类
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        /**
         * Loads a tapped column's day into the lower list without changing the chart. The column
         * position picks a day of monthDate's month (position 11 gives day 12). That day's records
         * are split into pay and income, kept as the day lists, and the list for the current data
         * mode is bound.
         */
        @Override
        public void onValueSelected(int position, int subPosition, SubcolumnValue value) {
            /****************************************************************
             * 通过位置获取天/**
             * 如果position为0，对应日期是1号，position是11，对应日期是12号
             * day小于10时候 为一位数，后面单独处理
             * 1号 position为0，对应日期字符串位 （6,8）=01
             */
            String day = monthDate.substring(0, 6) + com.lormevik.miaocai.util.DateUtils.fillZero(position + 1);
            // Results are split into income and pay by first classify name.
            ArrayList<Tally> tallies = (ArrayList<Tally>) TallyDaoUtils.queryAllOrderByTimeDesc(loginId, day);
            ArrayList<Tally> tempPayArray = new ArrayList<>(); // 用来存放当月的支出流水
            ArrayList<Tally> tempIncomeArray = new ArrayList<>(); // 用来存放当月的收入流水
            for (Tally tally : tallies) {
                if (tally.getFirstClassifyName().equals("收入")) tempIncomeArray.add(tally);
                else tempPayArray.add(tally);
            }
            dayPayTallies = tempPayArray;
            dayIncomeTallies = tempIncomeArray;
            // monthDate now holds the tapped day, which updateDayHeader formats below.
            monthDate = day; // 记录选中的日期
            if (dataMode == 1002) bindOneDayTallies(tempIncomeArray);
            else bindOneDayTallies(tempPayArray);
            updateDayHeader();
        }

        @Override
        public void onValueDeselected() {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for the analytics library starts here and ends in onPause.
        MobclickAgent.onPageStart("StatisticsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StatisticsFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in findViews.
        EventBus.getDefault().unregister(this);
    }

}
