/*
 * Drives the statistics and budget pages through real taps against the backend that
 * AppDriver.useStubServer selects. Each scenario registers a phone, seeds tallies on the server at
 * noon and logs in through LoginActivity. The test then waits until the home page shows this
 * month's spending, which proves the download finished. Helpers reach into chart views, picker
 * dialogs and list rows to act as a user would, and then compare the joined screen text with
 * totals worked out from the seeded rows. The current year and month are read at class load, so
 * the expected labels follow the clock.
 */
package com.lormevik.miaocai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lormevik.miaocai.AppDriver;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.widget.WaveLoadingView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

/** Statistics and budget pages, reached from the home page after a login, with tallies synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class StatisticsBudgetTest {
    /**
     * YEAR and MM are read from the clock at class load, so every seeded row and expected label is
     * relative to the month in which the tests run.
     */
    private static final String YEAR = new SimpleDateFormat("yyyy").format(new Date());
    private static final String MM = new SimpleDateFormat("MM").format(new Date());
    /** Another month of this year. */
    private static final String OTHER = MM.equals("01") ? "02" : "01";
    /**
     * Static, so the statistics user is registered and seeded on the first openStatistics call
     * only; later calls only log in again.
     */
    private static boolean statsUser;

    @BeforeClass
    public static void backend() {
        // Has to run before any test registers a user or logs in, because every server call below
        // depends on the backend it selects.
        AppDriver.useStubServer();
    }

    /** Registers the phone and, as another device would, syncs tallies at noon: "yyyyMMdd,paid,first,second,remark". */
    private static void userWithTallies(String phone, String... rows) throws Exception {
        String token = AppDriver.registerUser(phone, "secret");
        String loginId = AppDriver.field(AppDriver.post("/youcai/login/doLogin.htm", "token", token), "loginId");
        // replaceFirst puts 120000 after the eight-digit date only, so a row
        // "<yyyyMMdd>,-30,餐饮,午餐,面条" becomes "<yyyyMMdd>120000,-30,..." with a 14-digit noon
        // timestamp, and the later commas stay as they are.
        AppDriver.seedTallies(loginId,
                Arrays.stream(rows).map(row -> row.replaceFirst(",", "120000,")).toArray(String[]::new));
    }

    /** Logs in through LoginActivity; the home page downloads the user's tallies (each user pays this month). */
    private static AppDriver login(String phone) {
        final AppDriver app = AppDriver.launch(LoginActivity.class).logIn(phone, "secret");
        // The login must seed an expense in the current month; otherwise tv_month_pay stays "0.00"
        // and the wait fails after 10 seconds.
        return app.waitForActivity(MainActivity.class, 15000)
                .waitFor(() -> !"0.00".equals(app.text(R.id.tv_month_pay)), 10000);
    }

    private static AppDriver openStatistics() throws Exception {
        // The seeded data gives this month 30 + 12.5 + 200 = 242.50 spent and 5000 earned, and the
        // other month 60 + 80 = 140 spent and 800 earned. The tests below check these sums.
        if (!statsUser) {
            String m = YEAR + MM, o = YEAR + OTHER;
            userWithTallies("13800009101",
                    m + "01,-30,餐饮,午餐,面条",
                    m + "01,5000,收入,工资,月薪",
                    m + "02,-12.5,交通费,打车,打车",
                    m + "02,-200,购物消费,衣服,外套",
                    o + "05,-60,休闲娱乐,电影,电影",
                    o + "05,-80,居家生活,水电,水电",
                    o + "06,800,收入,奖金,年终奖");
            statsUser = true;
        }
        // Waiting for the "月支出" label makes sure the statistics page has drawn before the test
        // reads any chart.
        return login("13800009101").click(R.id.ll_statistics).waitForText("月支出", 5000).settle(500);
    }

    private static void assertShows(AppDriver app, String... texts) {
        String screen = app.screenText();
        // The failure message includes the whole screen text, so a missing label shows what was
        // drawn in its place.
        for (String text : texts) assertTrue(text + " in " + screen, screen.contains(text));
    }

    /** Touches the column of this day (0 = the 1st) as a finger would. */
    private static void tapColumn(AppDriver app, int index) {
        ColumnChartView chart = app.current.findViewById(R.id.columnchartwiew_month);
        // computeRawX turns a column index into its screen x, so index 0 is the column of day 1
        // and index 4 is the column of day 5.
        float x = chart.getChartComputator().computeRawX(index);
        // Two pixels above the bottom of the content area lie inside even the shortest column, so
        // the touch hits a column whatever its value.
        float y = chart.getChartComputator().getContentRectMinusAllMargins().bottom - 2;
        long t = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point make a tap. The settle
        // afterwards gives the page time to fill the one-day list.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle(500);
    }

    private static void tab(AppDriver app, int id, int position) {
        View tabs = app.current.findViewById(id);
        // The pay and income switch is a TabLayout; the year and month switch is some other
        // ViewGroup, so its tab is the child at that position and is selected by clicking it.
        if (tabs instanceof TabLayout) ((TabLayout) tabs).getTabAt(position).select();
        else ((ViewGroup) tabs).getChildAt(position).performClick();
        app.settle(1000);
    }

    /** Opens the date picker of the page, sets its wheels and confirms. */
    private static void pick(AppDriver app, int... values) {
        app.click(R.id.tv_current_date);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // wheels collects the pickers depth first, so values are set in layout order: pick(app,
        // 2016, 3) puts 2016 on the first wheel and 3 on the second. Passing more values than
        // there are wheels throws IndexOutOfBoundsException.
        wheels(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(1000);
    }

    private static void wheels(View view, List<NumberPicker> found) {
        // A NumberPicker is added without visiting its children, so wheels nested inside it are
        // not counted twice.
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The slice values the pie draws. */
    private static String slices(AppDriver app, int id) {
        StringBuilder sb = new StringBuilder();
        // Slice values are joined with spaces in drawing order, so a pie of 200 and 30 reads
        // "200.0 30.0"; the final trim removes the trailing space.
        for (SliceValue slice : ((PieChartView) app.current.findViewById(id)).getPieChartData().getValues()) {
            sb.append(slice.getValue()).append(' ');
        }
        return sb.toString().trim();
    }

    /** Clicks the view of this id inside the one-day list row showing the text. */
    private static void clickInRow(AppDriver app, String text, int id) {
        ListView list = app.current.findViewById(R.id.lv_oneday_tally);
        // Only rows the ListView has laid out are children, so the row being sought must be on
        // screen; when no row's remark matches, an AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_tally_remarks_oneday)).getText().toString().equals(text)) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String wave(AppDriver app, String name) throws Exception {
        // The wave view's titles and progress are private fields, so they are read by reflection.
        // String.valueOf turns a null field into "null" rather than throwing.
        Field f = WaveLoadingView.class.getDeclaredField(name);
        f.setAccessible(true);
        return String.valueOf(f.get(app.current.findViewById(R.id.wave_loading_view)));
    }

    @Test
    public void monthColumnsListTheTappedDay() throws Exception {
        AppDriver app = openStatistics();
        // 30 + 12.5 + 200 = 242.50 of spending and a single 5000 income, all from this month's
        // seeded rows.
        assertShows(app, YEAR + "年" + MM + "月", "月支出 | ￥ 242.50", "月收入 | ￥ 5000.00");
        // Column 0 is day 1, which holds 面条 but not the day-2 外套 row.
        tapColumn(app, 0);
        assertShows(app, MM + "月01日星期", "面条 | ￥30.00");
        assertFalse(app.screenText().contains("外套"));
        tapColumn(app, 1);
        assertShows(app, MM + "月02日星期", "打车 | ￥12.50", "外套 | ￥200.00");
        assertFalse(app.screenText().contains("面条"));
        // With the income tab selected, the same day-1 column lists only the 5000 salary row and
        // none of the expenses.
        tab(app, R.id.tl_pay_income_month, 1);
        tapColumn(app, 0);
        assertShows(app, MM + "月01日星期", "月薪 | ￥5000.00");
        assertFalse(app.screenText().contains("面条"));
        // Going to the year tab and back to the month tab must keep the income selection, so the
        // day-1 column still shows the salary row and not 面条.
        tab(app, R.id.stl_year_month, 0);
        tab(app, R.id.stl_year_month, 1);
        tapColumn(app, 0);
        assertShows(app, "月薪 | ￥5000.00");
        assertFalse(app.screenText().contains("面条"));
    }

    @Test
    public void monthPieSharesCategoriesAndAnEmptyMonthShowsTheImage() throws Exception {
        AppDriver app = openStatistics();
        app.click(R.id.iv_switch_chart).settle(1000);
        // Shares of 242.50: 200 gives 82.47% and shows 82%, 30 gives 12.37% and shows 12%, and
        // 12.5 gives 5.15% and shows 5%.
        assertShows(app, "购物消费 | 82% | ￥200.00", "餐饮 | 12% | ￥30.00", "交通费 | 5% | ￥12.50");
        tab(app, R.id.tl_pay_income_month, 1);
        // The salary is the only income category this month, so it has all of the 5000, and the
        // page shows that share as ">99%".
        assertShows(app, "工资 | >99% | ￥5000.00");
        // No tallies were seeded for that month, so the totals are zero, the empty-month image
        // shows and the category list is hidden.
        pick(app, 2016, 3);
        assertShows(app, "2016年03月", "月支出 | ￥ 0.00", "月收入 | ￥ 0.00");
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.iv_no_month_classify).getVisibility());
        assertEquals(View.INVISIBLE, app.current.findViewById(R.id.lv_month_classify).getVisibility());
    }

    @Test
    public void yearLinesTotalsAndMonthGroupsFollowThePickedYear() throws Exception {
        AppDriver app = openStatistics();
        tab(app, R.id.stl_year_month, 0);
        // Year totals add both seeded months: spending 242.50 + 140 = 382.50 and income 5000 + 800
        // = 5800. The history groups list each month with its own income and spending.
        assertShows(app, YEAR + "年", "年支出 | ￥ 382.50", "年收入 | ￥ 5800.00", "年收入  | ￥ 5800.00",
                MM + "月 | " + YEAR + "年 | 收入 | ￥5000.00 | 支出 | ￥242.50", "外套", OTHER + "月 | " + YEAR + "年");
        lecho.lib.hellocharts.view.LineChartView lines = app.current.findViewById(R.id.linechartview);
        // The first line holds spending and uses a zero-based month index, so the other month's
        // point, OTHER - 1, must be 60 + 80 = 140. The second line holds income, and this month's
        // point must be 5000.
        assertEquals(140f, lines.getLineChartData().getLines().get(0).getValues().get(Integer.parseInt(OTHER) - 1).getY(), 0.01f);
        assertEquals(5000f, lines.getLineChartData().getLines().get(1).getValues().get(Integer.parseInt(MM) - 1).getY(), 0.01f);
        pick(app, 2016);
        assertShows(app, "2016年", "年支出 | ￥ 0.00");
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.iv_notally_year).getVisibility());
    }

    @Test
    public void eachPieDrawsItsOwnCategoriesInEitherOrder() throws Exception {
        AppDriver app = openStatistics();
        app.click(R.id.iv_switch_chart).settle(1000); // month pie first
        tab(app, R.id.stl_year_month, 0);
        // The year pie has nine slices: the five seeded expense categories in descending order and
        // four zeros. Its 80 slice is 80 / 382.5, about 20.9%, shown as 20%.
        assertEquals("200.0 80.0 60.0 30.0 12.5 0.0 0.0 0.0 0.0", slices(app, R.id.piechartview_year));
        assertShows(app, "居家生活 | 20% | ￥80.00");
        // Going back and opening statistics again creates the page anew, so the second half builds
        // the pies in the reverse order.
        app.current.onBackPressed();
        app.settle(1000).click(R.id.ll_statistics).settle(1000);
        tab(app, R.id.stl_year_month, 0);
        app.click(R.id.iv_switch_chart).settle(1000); // year pie first
        tab(app, R.id.stl_year_month, 1);
        // The month pie, built after the year pie this time, shows only this month's three expense
        // categories padded with zeros to nine slices, with none of the other month's 80 or 60.
        assertEquals("200.0 30.0 12.5 0.0 0.0 0.0 0.0 0.0 0.0", slices(app, R.id.piechartview_month));
    }

    @Test
    public void pickedMonthReloadsAndItsTalliesOpenAndDelete() throws Exception {
        AppDriver app = openStatistics();
        // Picking the other month must reload its figures, 60 + 80 = 140 spent and 800 earned.
        pick(app, Integer.parseInt(YEAR), Integer.parseInt(OTHER));
        assertShows(app, YEAR + "年" + OTHER + "月", "月支出 | ￥ 140.00", "月收入 | ￥ 800.00");
        // Index 4 is day 5, the day of the 电影 and 水电 rows in the other month.
        tapColumn(app, 4);
        clickInRow(app, "水电", R.id.btn_delete_oneday);
        app.waitForText("已删除!", 3000).settle(2000);
        // After 水电 is deleted, 140 - 80 = 60 remains, and tapping day 5 again no longer lists 水电.
        assertShows(app, "月支出 | ￥ 60.00");
        tapColumn(app, 4);
        assertFalse(app.screenText().contains("水电"));
        clickInRow(app, "电影", R.id.ll_content_oneday);
        app.waitForText("账单详情", 3000);
        // The detail page opened from the one-day row shows the amount without a sign or decimals
        // and the category as first-second.
        assertShows(app, "金额 | 60 | 分类 | 休闲娱乐-电影");
    }

    @Test
    public void budgetWaveShowsWhatRemainsOfTheMonthsBudget() throws Exception {
        userWithTallies("13800009102",
                YEAR + MM + "01,-30,餐饮,午餐,面条",
                YEAR + MM + "02,-212.5,购物消费,衣服,外套",
                YEAR + OTHER + "03,-999,购物消费,衣服,大衣");
        AppDriver app = login("13800009102").click(R.id.iv_remain_budget).waitForText("本月已支出", 5000);
        // The 999 row lies in the other month, so only this month's 30 + 212.5 = 242.50 counts
        // against the 3000 budget.
        assertShows(app, "本月预算 | 3000.00", "本月已支出 | ￥242.50");
        // Remaining 3000 - 242.5 = 2757.50, which is 91.9167% and shows as 91.92%. The progress
        // value 91 drops the fraction.
        assertEquals("剩余预算 2757.50 剩余91.92% 91", wave(app, "topTitle") + " " + wave(app, "centerTitle")
                + " " + wave(app, "bottomTitle") + " " + wave(app, "progressValue"));
        ColumnChartView days = app.current.findViewById(R.id.columnchartwiew_month_pay);
        // Column index 1 is day 2, and its only value is that day's 212.5 expense.
        assertEquals(212.5f, days.getColumnChartData().getColumns().get(1).getValues().get(0).getValue(), 0.01f);
        assertEquals(View.INVISIBLE, app.current.findViewById(R.id.iv_overspend_cat).getVisibility());
    }

    @Test
    public void budgetSettingStoresTheNewBudgetOrShowsTheServerError() throws Exception {
        userWithTallies("13800009103", YEAR + MM + "01,-242.5,餐饮,午餐,聚餐");
        AppDriver app = login("13800009103");
        app.click(R.id.rl_pay_budget).waitForText("本月已支出", 5000).click(R.id.ib_set_budget).waitForText("设置预算", 5000);
        assertEquals("3000", app.text(R.id.et_budget));
        // A lone "." as the budget does not save; the page shows the network error text instead.
        app.type(R.id.et_budget, ".").click(R.id.btn_modify_budget).waitForText("网络异常,请稍后重试", 5000);
        // With a budget of 200 and 242.50 spent, the overspend is 242.50 - 200 = 42.50, which the
        // wave title shows as -42.50 along with the overspend image.
        app.type(R.id.et_budget, "200").click(R.id.btn_modify_budget).waitForText("设置成功", 5000)
                .waitForText("超支42.50元", 10000);
        final View cat = app.current.findViewById(R.id.iv_overspend_cat);
        app.waitFor(() -> cat.getVisibility() == View.VISIBLE, 10000);
        assertShows(app, "本月预算 | 200.00", "本月已支出 | ￥242.50");
        assertEquals("200.00", app.text(R.id.tv_budget_money));
        assertEquals("-42.50", wave(app, "centerTitle"));
        // A fresh login by phone and password returns the budget the server keeps, which proves
        // the 200 was stored remotely and not only shown.
        assertTrue(AppDriver.field(AppDriver.post("/youcai/login/doLogin.htm", "phone", "13800009103", "pwd", "secret"),
                "totalBudget").startsWith("200"));
    }
}
