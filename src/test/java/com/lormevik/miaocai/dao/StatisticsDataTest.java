/*
 * Checks the figures TallyDaoUtils works out from local Tally rows: per-day and monthly sums
 * within a month, per-month sums within a year, pie totals by category, and the home page's
 * remaining budget. Rows go straight into the local store through TallyService. The fixture holds
 * one pending delete (cacheType 2) and one row of another user; neither may change any figure.
 */
package com.lormevik.miaocai.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.ClassifyStatistics;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.MonthTallyData;
import com.lormevik.miaocai.model.YearTallyData;
import com.lormevik.miaocai.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The statistics and budget figures TallyDaoUtils works out from the local tallies. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsDataTest {

    /**
     * time is yyyyMMdd and gets noon appended to make the yyyyMMddHHmmss the rows use; pay is
     * negative and income positive.
     */
    private static void add(int loginId, String time, float paid, String first, String second, int cacheType) {
        new TallyService().insert(new Tally(null, loginId, 0, paid, first, second, "", "", "", "",
                time + "120000", cacheType, false));
    }

    /** Tallies of user 9 in March and April 2026, plus a deleted one and another user's. */
    private static void march() {
        // Worked totals: March pay is 20 + 30.2 + 30.7 + 0.5 = 81.4 and March income 100 + 300 =
        // 400; the -999 pending delete, user 8's -777 and the April -1 must not fall into March.
        add(9, "20260301", -20f, "居家生活", "水电", 0);
        add(9, "20260303", -30.2f, "餐饮", "晚餐", 0);
        add(9, "20260303", -30.7f, "交通费", "打车", 0);
        add(9, "20260303", 100f, "收入", "工资", 0);
        add(9, "20260331", 300f, "收入", "奖金", 0);
        add(9, "20260331", -0.5f, "其它支出", "其它", 0);
        add(9, "20260303", -999f, "餐饮", "午餐", 2);
        add(8, "20260303", -777f, "餐饮", "午餐", 0);
        add(9, "20260401", -1f, "购物消费", "衣服", 0);
    }

    /**
     * Only positive sums are listed, so empty categories drop out and pay totals must come back as
     * positive amounts.
     */
    private static String names(List<ClassifyStatistics> list) {
        StringBuilder sb = new StringBuilder();
        for (ClassifyStatistics c : list) {
            if (c.getSum() > 0) sb.append(c.getClassifyName()).append('=').append(c.getSum()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void monthAndYearDataSumByDayAndByMonth() {
        march();
        // The full date picks both the month, for the sums, and the day (the 3rd), for the day
        // lists.
        MonthTallyData day3 = TallyDaoUtils.queryMonthTallyData(9, "20260303");
        // One entry per day, index 0 being the 1st: index 2 is the 3rd with 30.2 + 30.7 = 60.9,
        // and index 30 is the 31st. Day sums are amounts, while the month pay sum keeps its sign:
        // -81.4.
        assertEquals(31, day3.getDayPaySums().size());
        assertEquals(20f, day3.getDayPaySums().get(0), 0.001f);
        assertEquals(60.9f, day3.getDayPaySums().get(2), 0.001f);
        assertEquals(0.5f, day3.getDayPaySums().get(30), 0.001f);
        assertEquals(300f, day3.getDayIncomeSums().get(30), 0.001f);
        assertEquals(-81.4f, day3.getMonthPaySum(), 0.001f);
        assertEquals(400f, day3.getMonthIncomeSum(), 0.001f);
        // the lists hold the 3rd only; deleted rows and other users never count
        assertEquals(2, day3.getDayPayTallies().size());
        assertEquals("工资", day3.getDayIncomeTallies().get(0).getSecondClassifyName());
        // A yyyyMM date works as well; February 2026 has 28 days and no tallies, so its pay sum is
        // 0.
        MonthTallyData february = TallyDaoUtils.queryMonthTallyData(9, "202602");
        assertEquals(28, february.getDayPaySums().size());
        assertEquals(0f, february.getMonthPaySum(), 0f);

        YearTallyData year = TallyDaoUtils.queryYearTallyData(9, "2026");
        // List 0 holds pay by month and list 1 income, indexed from January: March (2) pays 81.4,
        // April (3) pays 1, and March earns 400; the year pay sum is -(81.4 + 1) = -82.4.
        assertEquals(12, year.getMonthPayAndIncomeSums().get(0).size());
        assertEquals(81.4f, year.getMonthPayAndIncomeSums().get(0).get(2), 0.001f);
        assertEquals(1f, year.getMonthPayAndIncomeSums().get(0).get(3), 0.001f);
        assertEquals(400f, year.getMonthPayAndIncomeSums().get(1).get(2), 0.001f);
        assertEquals(-82.4f, year.getYearPaySum(), 0.001f);
        assertEquals(400f, year.getYearIncomeSum(), 0.001f);
        List<String> months = new ArrayList<>();
        for (HistoricalBillGroup g : year.getYearAllTallies().keySet()) months.add(g.getMonth());
        // Month groups come newest first.
        assertEquals("[202604, 202603]", months.toString());
        // A year without tallies gives null rather than an empty map for the grouped tallies, yet
        // still twelve zero months.
        YearTallyData empty = TallyDaoUtils.queryYearTallyData(9, "2016");
        assertNull(empty.getYearAllTallies());
        assertEquals(0f, empty.getMonthPayAndIncomeSums().get(0).get(0), 0f);
    }

    @Test
    public void categoriesSumPayByFirstAndIncomeBySecondNameLargestFirst() {
        march();
        // Pay is grouped by first category and income by second name, largest first: 30.7 > 30.2 >
        // 20 > 0.5, and 300 > 100. The pie's month pay sum is positive, unlike MonthTallyData's.
        com.lormevik.miaocai.model.MonthPieData month = TallyDaoUtils.analyseMonthClassify(9, "20260303");
        assertEquals("交通费=30.7 餐饮=30.2 居家生活=20.0 其它支出=0.5", names(month.getPayClassifySums()));
        assertEquals("奖金=300.0 工资=100.0", names(month.getIncomeClassifySums()));
        assertEquals(81.4f, month.getMonthPaySum(), 0.001f);
        // Only the year of "202603" counts, so April's 1.0 of shopping joins the yearly pie and
        // the sum becomes 82.4.
        com.lormevik.miaocai.model.YearPieData year = TallyDaoUtils.analyseYearClassify(9, "202603");
        assertEquals("2026", year.getDate());
        assertEquals("交通费=30.7 餐饮=30.2 居家生活=20.0 购物消费=1.0 其它支出=0.5", names(year.getPayClassifySums()));
        assertEquals(82.4f, year.getYearPaySum(), 0.001f);

        // a month with pay in all nine categories shows all nine
        String[] nine = {"购物消费", "餐饮", "交通费", "休闲娱乐", "居家生活", "健康医疗", "文化教育", "投资理财", "其它支出"};
        // Each of the nine pay categories gets 5 in May 2027; nine names in the result show none
        // is left out of the month or year pie.
        for (String name : nine) add(9, "20270501", -5f, name, "", 0);
        assertEquals(9, names(TallyDaoUtils.analyseMonthClassify(9, "20270501").getPayClassifySums()).split(" ").length);
        assertEquals(9, names(TallyDaoUtils.analyseYearClassify(9, "202705").getPayClassifySums()).split(" ").length);
    }

    @Test
    public void homeBudgetIsTheBudgetLessThisMonthsPay() {
        // The rows are put in the current month because the home figures are read from today's
        // month. The pay is 30 + 212.5 = 242.5, so a budget of 200 leaves 200 - 242.5 = -42.5; the
        // income and the 2016 row do not count.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        add(9, month + "01", -30f, "餐饮", "午餐", 0);
        add(9, month + "02", -212.5f, "购物消费", "衣服", 0);
        add(9, month + "02", 5000f, "收入", "工资", 0);
        add(9, "20160101", -100f, "餐饮", "午餐", 0);
        PrefUtils.putString(App.getInstance(), "budget", "200");
        assertEquals(-42.5f, TallyDaoUtils.obtainHomePageData(9).getRemainBudget(), 0.001f);
        // User 8 has no rows, and no home data is expected.
        assertNull(TallyDaoUtils.obtainHomePageData(8));
    }
}
