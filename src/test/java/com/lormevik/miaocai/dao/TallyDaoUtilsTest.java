/*
 * Tests the rules under TallyDaoUtils' tally jobs. These cover grouping the history into months
 * with their sums, the home page figures for this month and today, and the marking of offline
 * adds, edits and deletes that wait for the next sync. The last test checks that the network jobs
 * still finish when the reply carries no tally list. Rows go straight into the local store for
 * USER through TallyService, and a row with tallyId 0 exists only locally. The cacheType values
 * asserted here are 0 for a pending add, 1 for a pending edit and 2 for a pending delete.
 */
package com.lormevik.miaocai.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lormevik.miaocai.AccountTest;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.WriteWithSortFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.HomePage;
import com.lormevik.miaocai.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules under the tally jobs: history months, home figures, changes pending a sync. */
@RunWith(RobolectricTestRunner.class)
public class TallyDaoUtilsTest {

    private static final int USER = 81;

    /** A stored row: synced when tallyId is not 0; cacheType 2 is a pending delete. */
    private static Tally row(int tallyId, String time, float paid, String first, int cacheType) {
        Tally tally = new Tally(null, USER, tallyId, paid, first, "", "r" + time, "", "", "", time, cacheType, tallyId == 0);
        new TallyService().insert(tally);
        return tally;
    }

    /**
     * Builds the map the local insert and update take: id is the server tally id, localDBId the
     * local row id, and first, two and remark are fixed.
     */
    private static Map<String, String> form(String id, String localId, String paid, String time) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("localDBId", localId);
        map.put("paid", paid);
        map.put("first", "餐饮");
        map.put("two", "午餐");
        map.put("remark", "无");
        map.put("time", time);
        return map;
    }

    @Test
    public void historyGroupsRunsOfMonthsWithTheirSums() {
        row(1, "20261217120000", 100f, "收入", 0);
        row(2, "20261203120000", -40f, "餐饮", 0);
        // A pending delete, so neither its -99 nor the row itself may show in December.
        row(3, "20261210120000", -99f, "餐饮", 2);
        row(4, "20261130120000", -10f, "交通费", 0);
        row(5, "20190503120000", -30f, "餐饮", 0);
        row(6, "20190501120000", 20f, "收入", 0);
        // Another user's row, which USER's history must leave out.
        new TallyService().insert(new Tally(null, 82, 7, -5f, "餐饮", "", "", "", "", "", "20261217", 0, false));

        List<Tally> all = TallyDaoUtils.queryAllOrderByTimeDesc(USER);
        Map<HistoricalBillGroup, List<Tally>> months = TallyDaoUtils.formatAllTalliesByMonth(all);
        List<String> shown = new ArrayList<>();
        for (Map.Entry<HistoricalBillGroup, List<Tally>> e : months.entrySet()) {
            shown.add(e.getKey().getMonth() + " " + e.getKey().getMonthIncome() + " " + e.getKey().getMonthPay()
                    + " " + e.getValue().size());
        }
        // Worked: December has income 100 and pay -40 from 2 rows, with the -99 delete left out;
        // November has one -10 row; May 2019 has 20 and -30. Groups run newest first.
        assertEquals("[202612 100.0 -40.0 2, 202611 0.0 -10.0 1, 201905 20.0 -30.0 2]", shown.toString());
        // Grouping is expected to empty the list passed in, so a caller cannot reuse it
        // afterwards.
        assertTrue(all.isEmpty());
    }

    @Test
    public void homeFiguresComeFromThisMonthAndToday() {
        // otherDay is another day of the current month: the 1st, or the 2nd when today is the 1st.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String otherDay = today.substring(0, 6) + (today.endsWith("01") ? "02" : "01");
        // With only a 2019 row and no budget set, the home data is expected to be null.
        row(1, "20190503120000", -30f, "餐饮", 0);
        assertNull(TallyDaoUtils.obtainHomePageData(USER));

        PrefUtils.putString(App.getInstance(), "budget", "2000");
        // Month income is 250000 + 200 = 250200, shown in units of ten thousand as 25.02万. Month
        // pay is 100 + 1 + 2 + 3 + 4 + 5 = 115, and the -99 pending delete is left out. That
        // leaves 2000 - 115 = 1885 of the budget.
        row(2, otherDay + "080000", 250000f, "收入", 0);
        row(3, otherDay + "090000", -100f, "餐饮", 0);
        row(4, today + "090000", -99f, "餐饮", 2);
        row(0, today + "100000", 200f, "收入", 0);
        for (int i = 1; i <= 5; i++) {
            // Times 110001 to 110005 hold pays of -1 to -5; as the newest five rows of the month
            // they fill the home list newest first, -5 to -1.
            row(0, today + "11000" + i, -i, "餐饮", 0);
        }
        HomePage home = TallyDaoUtils.obtainHomePageData(USER);
        assertEquals("25.02万", home.getIncome());
        assertEquals("115.00", home.getExpenditure());
        assertEquals("200.00", home.getTodayIncome());
        assertEquals("15.00", home.getTodayExpenditure());
        assertEquals(1885f, home.getRemainBudget(), 0.001f);
        assertEquals(5, home.getTallyList().size());
        assertEquals(-5f, home.getTallyList().get(0).getAmountPaid(), 0.001f);
        assertEquals(-1f, home.getTallyList().get(4).getAmountPaid(), 0.001f);
    }

    @Test
    public void offlineChangesAreMarkedForTheNextSync() {
        // The forms carry no user id, so the loginId pref is set to USER here.
        PrefUtils.putInt(App.getInstance(), "loginId", USER);
        Tally editedOnServer = row(7, "20261201120000", -10f, "餐饮", 0);
        Tally deletedOnServer = row(8, "20261202120000", -20f, "餐饮", 0);
        // Server id 0 means a new local add, which succeeds; a form naming server tally 7 with
        // local id 0 is expected to be refused.
        assertTrue(TallyDaoUtils.insertOneInLocal(form("0", "0", "-25", "20261203120000")));
        assertFalse(TallyDaoUtils.insertOneInLocal(form("7", "0", "-1", "20261203120000")));
        Tally added = TallyDaoUtils.findCacheTallies(USER).get(0);
        assertEquals(0, (int) added.getCacheType());

        // an edit of a synced tally is pending as an edit; of a local one it stays an add
        assertTrue(TallyDaoUtils.updateOneInLocal(form("7", "" + editedOnServer.getId(), "-12", "20261201120000")));
        // Editing the local-only add keeps it pending as an add (cacheType 0), now with -26.
        assertTrue(TallyDaoUtils.updateOneInLocal(form("0", "" + added.getId(), "-26", "20261203120000")));
        // a synced tally is kept as a pending delete, a local one goes at once
        assertTrue(TallyDaoUtils.deleteOneTallyOnLocal(8, deletedOnServer.getId()));
        // Pending now: the add, the edit of 7 and the delete of 8.
        assertEquals(3, TallyDaoUtils.findCacheTallies(USER).size());
        // The local-only add is removed at once rather than marked, which leaves two pending rows.
        assertTrue(TallyDaoUtils.deleteOneTallyOnLocal(0, added.getId()));

        List<Tally> pending = TallyDaoUtils.findCacheTallies(USER);
        assertEquals(2, pending.size());
        // 7:1 is the edit with its new amount, and 8:2 is the delete, which keeps its old amount.
        assertEquals("7:1:-12.0 8:2:-20.0", pending.get(0).getTallyId() + ":" + pending.get(0).getCacheType() + ":"
                + pending.get(0).getAmountPaid() + " " + pending.get(1).getTallyId() + ":"
                + pending.get(1).getCacheType() + ":" + pending.get(1).getAmountPaid());
        // Of the shown rows only edited tally 7 remains, because the pending delete of 8 is
        // hidden.
        assertEquals(1, TallyDaoUtils.queryAllOrderByTimeDesc(USER).size());

        // once the server took them, the delete is gone and the edit is no longer pending
        TallyDaoUtils.updateLocalCacheTally(pending);
        assertTrue(TallyDaoUtils.findCacheTallies(USER).isEmpty());
        // Only tally 7 remains in the store; row 8 was removed once its delete was taken.
        assertEquals(1, new TallyService().loadAll().size());
    }

    /** An expired login: the tally replies carry a code and no list; syncs and saves still end. */
    @Test
    public void repliesWithoutATallyListEndTheirJobs() throws InterruptedException {
        // AccountTest.answer is given an empty path and a reply with code 1 and no tallyList, for
        // all the job requests below.
        AccountTest.answer("", "{\"code\":\"1\",\"msg\":\"登录已失效\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Counts the calls to startHomePageAndUpdate from the two fragments; both jobs must reach
        // it.
        final int[] homes = {0};
        SweetAlertDialog detailDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        SweetAlertDialog sortDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        detailDialog.show();
        sortDialog.show();
        // type 0 is added to the same form the local insert uses.
        Map<String, String> cached = form("0", "0", "-25", "20261203120000");
        cached.put("type", "0");

        new TallyDaoUtils().downloadDataAndSave();
        TallyDaoUtils.requestNewDataAndSave(USER, null);
        TallyDaoUtils.requestNewDataAndSaveSkipHome(new AccountDetailFragment() {
            @Override
            public void startHomePageAndUpdate() {
                homes[0]++;
            }
        }, detailDialog, cached, USER);
        TallyDaoUtils.requestNewDataAndSaveSkipHome1(new WriteWithSortFragment() {
            @Override
            public void startHomePageAndUpdate() {
                homes[0]++;
            }
        }, sortDialog, cached, USER);
        // Polls for up to 100 rounds until both callbacks have run, sleeping 20 ms of real time
        // for the replies and then running 100 ms of the looper.
        for (int i = 0; i < 100 && homes[0] < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The expired-login reply is expected to end in this toast and in both progress dialogs
        // being dismissed.
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, homes[0]);
        assertFalse(detailDialog.isShowing() || sortDialog.isShowing());
    }
}
