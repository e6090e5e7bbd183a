/*
 * Runs the tally jobs from MainActivity's home page end to end against the backend that
 * AppDriver.useStubServer selects: manual, text and voice entry, editing and deleting from the
 * detail page, swipe deletes, sync on restart and refresh. Each test logs in with its own phone,
 * registering it on first use, so the data of one test does not leak into another. Helpers find
 * the top visible fragment's views, tap a shown label by climbing to the nearest clickable
 * ancestor, and answer the date, voice and confirmation dialogs via ShadowDialog. Results are
 * checked in the today fields, the today list and the expanded history page.
 */
package com.lormevik.miaocai.fragment;

import static com.lormevik.miaocai.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevik.miaocai.AppDriver;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.widget.SwipeMenuLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import com.lormevik.miaocai.model.event.TodayTallyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The tally jobs from the home page of MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TallyJobsTest {

    /**
     * TODAY is read once at class load, and seeded timestamps append hhmmss to it so the rows fall
     * on the day the tests run.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @BeforeClass
    public static void backend() {
        AppDriver.useStubServer();
    }

    @Test
    public void manualEntryIsShownOnHomeAndInHistory() {
        AppDriver app = login("13800008110");
        // A newly registered phone has no tallies, so the home page shows its empty-today message.
        assertTrue(app.screenText().contains("今天还没有记账哦"));
        app.click(R.id.ll_write_tally).settle(1500);
        // Save stays disabled until a category is chosen and an amount entered.
        assertFalse(app.current.findViewById(R.id.save_btn).isEnabled());
        tap(app, R.id.outin_gridView, "餐饮");
        app.settle(800);
        tap(app, R.id.detail_gridView, "午餐");
        app.type(R.id.money_num, "25.5").click(R.id.save_btn).settle(2500);
        assertEquals("25.50", text(app, R.id.tv_today_pay));
        // The remaining figure is the default 3000 budget minus 25.50; the row shows 无 because no
        // remark was typed.
        assertEquals("2974.50", text(app, R.id.tv_remain_budget));
        assertTrue(text(app, R.id.lv_today_tally).contains("餐饮 | 无 | ￥25.50"));

        app.click(R.id.ll_write_tally).settle(1500);
        app.click(R.id.income_rb);
        tap(app, R.id.outin_gridView, "奖金");
        app.type(R.id.money_num, "500").type(R.id.remark_et, "年终").click(R.id.time_relayout);
        // The income is saved on an earlier date, so today's income stays 0.00 and the history
        // lists the row under its own month with its own totals.
        pickDate(app, 2025, 6, 1);
        app.click(R.id.save_btn).settle(2500);
        assertEquals("0.00", text(app, R.id.tv_today_income));
        assertTrue(history(app).contains("06月 | 2025年 | 收入 | ￥500.00 | 支出 | ￥0.00 | 06月01日 | 收入 | 年终 | ￥500.00"));
    }

    @Test
    public void textEntryFillsTheDetailPage() {
        AppDriver app = login("13800008111");
        app.click(R.id.ll_write_tally).settle(1500);
        // The write_item menu action switches entry from the category grids to free text.
        toolbar(app).getMenu().performIdentifierAction(R.id.write_item, 0);
        app.settle(800).click(R.id.writeFragment_btn);
        // Confirming with empty text shows only a toast and stays on the text page.
        assertTrue(app.screenText().endsWith("[toast] 记账信息不能为空"));
        app.settle(600).type(R.id.writeFragment_et, "午饭25").click(R.id.writeFragment_btn).settle(1500);
        assertEquals("25", text(app, R.id.tv_money));
        assertEquals("餐饮-午餐", text(app, R.id.tv_second_classify));
        app.click(R.id.btn_save_tally).settle(2500);
        assertTrue(text(app, R.id.lv_today_tally).contains("餐饮 | 午饭25 | ￥25.00"));

        app.click(R.id.ll_write_tally).settle(1500);
        toolbar(app).getMenu().performIdentifierAction(R.id.write_item, 0);
        app.settle(800).type(R.id.writeFragment_et, "随便写写").click(R.id.writeFragment_btn).settle(2500);
        // Text that matches no category falls back to 其它支出-其它 and keeps the whole text as the
        // remark.
        assertEquals("其它支出-其它", text(app, R.id.tv_second_classify));
        assertEquals("随便写写", text(app, R.id.et_tally_remarks));
    }

    @Test
    public void voiceEntryFillsTheDetailPage() {
        AppDriver app = login("13800008112");
        // Voice entry is used only after RECORD_AUDIO is granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.click(R.id.ll_voice_tally).settle(1000);
        // "打车30" gives both a category and an amount, so the detail page opens filled with 交通费-打车
        // and 30.
        say(app, "打车30");
        assertEquals("交通费-打车", text(app, R.id.tv_second_classify));
        assertEquals("30", text(app, R.id.et_money));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.btn_intering_again).getVisibility());
        app.click(R.id.btn_intering_again).settle(500);
        // Empty speech and speech with a category but no amount each end in a toast, and neither
        // opens the detail page.
        say(app, "");
        assertTrue(app.screenText().endsWith("[toast] 您好像没有说话哦"));
        say(app, "打车");
        assertTrue(app.screenText().endsWith("[toast] 没有匹配到分类信息和金额"));
        assertFalse(app.screenText().contains("账单详情"));
    }

    /** Counts the home page refreshes a save asks for. */
    public static class HomeUpdates {
        /**
         * Package-private and only ever increased; the test reads it after unregistering.
         */
        int count;

        /**
         * EventBus calls this for each TodayTallyEvent posted while the instance is registered, so
         * count equals the number of refreshes the save asked for.
         */
        @Subscribe
        public void on(TodayTallyEvent event) {
            count++;
        }
    }

    @Test
    public void detailOfANewEntryTakesTodayRefusesABadAmountAndSavesOnce() {
        AppDriver app = login("13900190001");
        app.click(R.id.ll_write_tally).settle(1500);
        toolbar(app).getMenu().performIdentifierAction(R.id.write_item, 0);
        app.settle(800).type(R.id.writeFragment_et, "午饭25").click(R.id.writeFragment_btn).settle(1500);
        view(app, R.id.tv_tally_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's max date lies after now, so today is still a date the user can pick for a
        // new entry.
        assertTrue(find(picker.getWindow().getDecorView(), android.widget.DatePicker.class, null).getMaxDate()
                > System.currentTimeMillis());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.type(R.id.et_money, "").click(R.id.btn_save_tally).settle(600);
        assertTrue(app.screenText().endsWith("[toast] 请输入正确的金额"));
        // The counter is registered only around the valid save, so events from the earlier refused
        // save are not counted.
        HomeUpdates updates = new HomeUpdates();
        EventBus.getDefault().register(updates);
        // finally unregisters the counter even when the save fails, so it does not stay on the
        // default bus for later tests.
        try {
            app.type(R.id.et_money, "25").click(R.id.btn_save_tally).settle(2500);
        } finally {
            EventBus.getDefault().unregister(updates);
        }
        // Exactly one event: a save must ask the home page to refresh once.
        assertEquals(1, updates.count);
        assertEquals("25.00", text(app, R.id.tv_today_pay));
    }

    @Test
    public void manualEntryAfterAFailedMenuLoadKeepsDetailsToTheirCategory() {
        AppDriver app = login("13900190002");
        // A stored menu with code "3" and no categories makes the page work without a loaded menu.
        AppDriver.prefs().edit().putString("categroyJson", "{\"code\":\"3\"}").commit();
        app.click(R.id.ll_write_tally).settle(1500);
        app.click(R.id.income_rb).click(R.id.pay_rb);
        // Counts the decor view's children before the category taps, so the assert below shows the
        // taps added no further window layer.
        int layers = ((android.view.ViewGroup) app.current.getWindow().getDecorView()).getChildCount();
        tap(app, R.id.outin_gridView, "餐饮");
        app.settle(800);
        tap(app, R.id.detail_gridView, "午餐");
        tap(app, R.id.outin_gridView, "交通费");
        app.settle(800);
        // The decor view must still have the same number of children after both category taps.
        assertEquals(layers, ((android.view.ViewGroup) app.current.getWindow().getDecorView()).getChildCount());
        // A lone "." is refused with the amount toast.
        app.type(R.id.money_num, ".").click(R.id.save_btn).settle(600);
        assertTrue(app.screenText().endsWith("[toast] 请输入正确的金额"));
        app.type(R.id.money_num, "12").click(R.id.save_btn).settle(2500);
        tap(app, R.id.lv_today_tally, "无");
        app.settle(800);
        // 午餐 belonged to 餐饮, so switching to 交通费 drops it and the saved tally shows 交通费 with no
        // detail.
        assertEquals("交通费", text(app, R.id.tv_second_classify));
    }

    @Test
    public void detailEditsWithTheCategoryPickerAndDeletes() {
        AppDriver app = login("13800008113");
        manual(app, "午饭", "25");
        // opened over the statistics page, whose rows hold views of the same ids
        app.click(R.id.ll_statistics).settle(1500);
        tap(app, R.id.lv_oneday_tally, "午饭");
        // The detail date is year-month-day without zero padding, and Calendar.MONTH counts from
        // 0, hence the + 1.
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals(now.get(java.util.Calendar.YEAR) + "-" + (now.get(java.util.Calendar.MONTH) + 1) + "-"
                + now.get(java.util.Calendar.DAY_OF_MONTH), text(app, R.id.tv_tally_date));
        app.settle(800).type(R.id.et_money, "30").type(R.id.et_tally_remarks, "午饭加蛋");
        view(app, R.id.tv_tally_date).performClick();
        pickDate(app, 2019, 5, 3);
        app.click(R.id.tv_second_classify).settle(1500);
        // The picker starts with a group of seven frequent details before the categories.
        assertTrue(text(app, R.id.elv_categroy).startsWith("常用 | 7 | 早餐 | 午餐 | 晚餐"));
        tap(app, R.id.elv_categroy, "晚餐");
        app.settle(800);
        assertEquals("餐饮-晚餐", text(app, R.id.tv_second_classify));
        app.click(R.id.btn_save_tally).settle(2500);
        // The edited tally now lies in an earlier month and was the only one, so this month's
        // spending is 0.00.
        assertEquals("0.00", text(app, R.id.tv_month_pay));
        assertTrue(history(app).contains("05月 | 2019年 | 收入 | ￥0.00 | 支出 | ￥30.00 | 05月03日 | 餐饮 | 午饭加蛋 | ￥30.00"));

        tap(app, R.id.elv_historical_bill, "午饭加蛋");
        app.settle(800);
        // Reopened from the history page, the detail shows the picked date in the same unpadded
        // form.
        assertEquals("2019-5-3", text(app, R.id.tv_tally_date));
        toolbar(app).getMenu().performIdentifierAction(R.id.delete_item, 0);
        app.step();
        // Root id 0 makes tap look inside the latest dialog, here the delete confirmation.
        tap(app, 0, "确定");
        app.settle(2000);
        assertFalse(history(app).contains("午饭加蛋"));
    }

    @Test
    public void swipeDeleteOnHomeAndHistory() {
        AppDriver app = login("13800008114");
        manual(app, "早饭", "8");
        manual(app, "晚饭", "40");
        // Deleting the 8 expense from the home list leaves 40.00 spent today, and the 40 row is
        // still in the history.
        swipeDelete(app, R.id.lv_today_tally, "早饭", R.id.btn_delete);
        assertEquals("40.00", text(app, R.id.tv_today_pay));
        assertTrue(history(app).contains("晚饭"));
        // Deleting from the history list also empties today's list, so both views read the same
        // stored tallies.
        swipeDelete(app, R.id.elv_historical_bill, "晚饭", R.id.btn_delete_child);
        assertTrue(app.screenText().contains("今天还没有记账哦"));
        assertFalse(history(app).contains("晚饭"));
    }

    @Test
    public void syncDownloadsThenSendsOfflineChangesAndTakesNewerOnes() throws Exception {
        String phone = "13800008115";
        String loginId = register(phone);
        AppDriver.seedTallies(loginId, TODAY + "083000,-12.5,餐饮,早餐,包子", TODAY + "090000,-40,交通费,打车,打车");
        AppDriver app = login(phone);
        // The list shows the later 090000 tally above the 083000 one.
        assertTrue(text(app, R.id.lv_today_tally).contains("交通费 | 打车 | ￥40.00 | 删除 | 餐饮 | 包子 | ￥12.50"));

        tap(app, R.id.lv_today_tally, "包子");
        // The 12.5 breakfast is edited to 15, and the 打车 row is deleted. Then 火锅 33 is added,
        // while the server gains a new 可乐 5 that the device does not yet have.
        app.settle(800).type(R.id.et_money, "15").click(R.id.btn_save_tally).settle(2500);
        swipeDelete(app, R.id.lv_today_tally, "打车", R.id.btn_delete);
        manual(app, "火锅", "33");
        // Seeded straight on the server, so only the next sync can bring it to the device.
        AppDriver.seedTallies(loginId, TODAY + "110000,-5,餐饮,零食饮料,可乐");

        // The next start of the app (its first run left isFirst false) syncs as home attaches.
        String token = PrefUtils.getString(app.current, "token", "");
        // The token is read before finish, because app.current is the finished activity
        // afterwards.
        PrefUtils.putBoolean(app.current, "isFirst", false);
        app.current.finish();
        app = AppDriver.launch(SplashActivity.class).waitForActivity(MainActivity.class, 20000).settle(3000);
        String server = AppDriver.post("/tally/findTallyList.htm", "token", token);
        // The server must hold the edited amount and the new tally, and must no longer hold the
        // deleted 打车 row.
        assertTrue(server.contains("-15.0") && server.contains("火锅") && !server.contains("打车"));
        // Today's spending after the sync is 15 + 33 + 5 = 53.00, from the edit, the local add and
        // the server's new row.
        assertEquals("53.00", text(app, R.id.tv_today_pay));
        assertTrue(text(app, R.id.lv_today_tally).contains("可乐"));
    }

    @Test
    public void refreshPutsTheServersTodayFiguresInTodaysFields() throws Exception {
        String phone = "13800008116";
        AppDriver app = login(phone);
        assertEquals("0.00", text(app, R.id.tv_today_pay));
        // The loginId saved by the login is used to seed a tally on the server that the device
        // does not have.
        AppDriver.seedTallies(PrefUtils.getInt(app.current, "loginId", 0) + "", TODAY + "120000,-7,餐饮,零食饮料,雪糕");
        app.click(R.id.iv_right_menu).settle(1500);
        assertEquals("7.00", text(app, R.id.tv_today_pay));
        // After the refresh the month field reads "7.0", with one decimal, while today's field
        // reads "7.00".
        assertEquals("7.0", text(app, R.id.tv_month_pay));
    }

    // ---- helpers ----

    /** An account made earlier on the stand-in; returns its loginId. */
    private static String register(String phone) throws Exception {
        // The return value of registerUser is not used here; the loginId comes from a separate
        // login post.
        AppDriver.registerUser(phone, "secret");
        return AppDriver.field(AppDriver.post("/login/doLogin.htm", "phone", phone, "pwd", "secret"), "loginId");
    }

    private static AppDriver login(String phone) {
        try {
            // A phone with no SMS code on record is taken as unregistered, so each phone is
            // registered at most once, even when a test called register first.
            if (AppDriver.smsCode(phone) == null) {
                register(phone);
            }
        } catch (Exception e) {
            // Wrapped so the tests that call login need no throws clause.
            throw new RuntimeException(e);
        }
        return AppDriver.launch(LoginActivity.class).logIn(phone, "secret").waitForActivity(MainActivity.class, 15000)
                .settle(1500);
    }

    /** Manual entry of a 餐饮 expense of today. */
    private static void manual(AppDriver app, String remark, String money) {
        app.click(R.id.ll_write_tally).settle(1500);
        tap(app, R.id.outin_gridView, "餐饮");
        // Only the first-level 餐饮 category is tapped and the date is left as it is, so the tally
        // is an expense of today with no detail.
        app.settle(800).type(R.id.money_num, money).type(R.id.remark_et, remark).click(R.id.save_btn).settle(2500);
    }

    private static void say(AppDriver app, String words) {
        // The voice button reacts to a touch-down; the press starts at point (1, 1).
        app.current.findViewById(R.id.fl_voice_tally)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // step lets the voice dialog appear before it is read as the latest dialog.
        app.step();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The words are typed into the dialog's first EditText and confirmed as the recognized
        // speech.
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(words);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(1500);
    }

    private static void swipeDelete(AppDriver app, int listId, String remark, int buttonId) {
        View item = find(app.current.findViewById(listId), TextView.class, remark);
        // Climbs from the remark text to the enclosing SwipeMenuLayout, whose delete button
        // belongs to that row; the remark must be shown in the list.
        while (!(item instanceof SwipeMenuLayout)) {
            item = (View) item.getParent();
        }
        item.findViewById(buttonId).performClick();
        app.settle(2000);
    }

    /** The history page (page 1 of the home pager) with its months opened. */
    private static String history(AppDriver app) {
        ((VerticalViewPager) app.current.findViewById(R.id.vertical_ViewPager)).setCurrentItem(1);
        // Each group is expanded so its child rows are laid out and their texts are included in
        // the returned string.
        app.settle(500);
        android.widget.ExpandableListView list = app.current.findViewById(R.id.elv_historical_bill);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        app.settle(300);
        return text(app, R.id.elv_historical_bill);
    }

    /** Taps the shown text (in the view rootId, or in the open dialog for 0) where it takes taps. */
    private static void tap(AppDriver app, int rootId, String label) {
        // A root id of 0 searches the latest dialog instead of the activity.
        View root = rootId == 0 ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : app.current.findViewById(rootId);
        View view = find(root, TextView.class, label);
        if (view == null) {
            throw new AssertionError("no " + label + " in " + app.screenText());
        }
        // Climbs from the label to the nearest ancestor with a click listener, since list and grid
        // cells often take the click on a parent, not on the text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.step();
    }

    private static void pickDate(AppDriver app, int year, int month, int day) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // month is one-based here and DatePicker months are zero-based, hence month - 1.
        find(dialog.getWindow().getDecorView(), android.widget.DatePicker.class, null).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.step();
    }

    /** A view of the page on top. */
    private static View view(AppDriver app, int id) {
        Fragment top = null;
        // The last fragment that is not hidden counts as the page on top; when every fragment is
        // hidden, top stays null.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            top = f.isHidden() ? top : f;
        }
        // Searching inside the top fragment avoids views with the same id on pages beneath it,
        // such as the statistics rows.
        return top.getView().findViewById(id);
    }

    private static Toolbar toolbar(AppDriver app) {
        return (Toolbar) view(app, R.id.toolbar);
    }

    /** The texts shown inside one view of the page on top, as AppDriver.screenText joins them. */
    private static String text(AppDriver app, int id) {
        View view = view(app, id);
        // A plain TextView yields its own text; any other view yields the texts of its children,
        // joined as AppDriver.texts does.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return AppDriver.texts(view);
    }
}
