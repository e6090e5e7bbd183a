/*
 * Keeps the app's bookkeeping entries (Tally rows, read and written through TallyService) in the
 * local greenDAO database, syncs them with the server, and builds home-page, monthly and yearly
 * statistics from them. Rows the user adds, edits or deletes while the server is unreachable are
 * marked with isCache true, and cacheType records what is pending: 0 for an addition, 1 for an
 * edit of a server row, 2 for a deletion. Every query method hides cacheType 2, and
 * updateLocalCacheTally or cleanLocalCacheTally settle cached rows once they are handled. The
 * network methods post the token and the newest known server id, store the returned list through
 * insertListInLocal, and then refresh the home page or navigate there. The statistics methods
 * select rows by a text prefix of tallyTime, such as "201704" or "2017". They treat first classify
 * name "收入" as income and every other name as spending.
 */
package com.lormevik.miaocai.dao;

import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.WriteWithSortFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.CategoryData;
import com.lormevik.miaocai.model.ClassifyStatistics;
import com.lormevik.miaocai.model.HistoricalBill;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.HomePage;
import com.lormevik.miaocai.model.MonthPieData;
import com.lormevik.miaocai.model.MonthTallyData;
import com.lormevik.miaocai.model.NewTallyList;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.model.YearPieData;
import com.lormevik.miaocai.model.YearTallyData;
import com.lormevik.miaocai.util.CategoryColors;
import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 账单在本地数据库的保存
 */

public class TallyDaoUtils {
    //    1. 通过id从本地数据库查询,数量为0或者id为0则通过添加,否则不添加
    public static boolean insertOneInLocal ( Map<String, String> map ) {
        // Expects the map keys id, paid, first, two, remark and time. id and paid must parse as
        // numbers, otherwise a NumberFormatException is thrown. Returns false without writing when
        // a row with this non-zero server id already exists.
        boolean isAdd = false;
        int id = Integer.parseInt(map.get("id"));
        List<Tally> tallies = new TallyService().getQueryBuilder().where(TallyDao.Properties.TallyId.eq(id)).build().list();
        // id 0 skips the duplicate rule because every row created offline carries TallyId 0. The
        // lookup would find those other rows, yet each new offline entry still needs its own row.
        if (tallies.size() == 0 || id == 0) {
            Tally tally = new Tally();
            tally.setTallyId(id);
            // The login id comes from preferences and is -1 when none is stored. It is not taken
            // from the map.
            tally.setLoginId(PrefUtils.getInt(App.getInstance(), "loginId", -1));
            tally.setAmountPaid(Float.parseFloat(map.get("paid")));
            tally.setFirstClassifyName(map.get("first"));
            tally.setSecondClassifyName(map.get("two"));
            tally.setRemarks(map.get("remark"));
            tally.setTallyTime(map.get("time"));
            // isCache true with cacheType 0 makes this a pending addition. findCacheTallies
            // returns it, and updateLocalCacheTally later clears the flag.
            tally.setIsCache(true);
            tally.setCacheType(0);
            isAdd = new TallyService().insertOrReplace(tally);
        }

        return isAdd;
    }

    /**
     * 将得到的账单方法本地数据库
     *
     * @param list 多条账单
     */
    public static boolean insertListInLocal ( List<TallyInfo> list ) {
        // Returns true for any non-empty list, even when single inserts fail, since those failures
        // are only logged. It returns false only for a null or empty list. The network callbacks
        // use this result to decide whether to refresh the home page.
        boolean isAdd = true;
        if (list != null && list.size() != 0) {
            List<Tally> talliesList = new ArrayList<Tally>();
            for (TallyInfo tallyInfo : list) {
                Tally tally = new Tally();
                tally.setTallyId(tallyInfo.getId());
                tally.setLoginId(tallyInfo.getLoginId());
                tally.setAmountPaid(tallyInfo.getAmountPaid());
                tally.setFirstClassifyName(tallyInfo.getFirstClassifyName());
                tally.setSecondClassifyName(tallyInfo.getSecondClassifyName());
                tally.setRemarks(tallyInfo.getRemarks());
                tally.setTallyTime(tallyInfo.getTallyTime());
                tally.setAliTranNum(tallyInfo.getAliTranNum());
                // Rows that came from the server are stored with isCache false, so
                // findCacheTallies never returns them.
                tally.setIsCache(false);
                tally.setCacheType(0);
                //添加地点和资金来源的支出
                tally.setTallyAdd(tallyInfo.getTallyAdd());
                tally.setSourcesOfSpending(tallyInfo.getSourcesOfSpending());

                talliesList.add(tally);
                // Each row is written on its own with a fresh TallyService. A failed write is
                // logged and the loop goes on with the next tally.
                if (!new TallyService().insertOrReplace(tally)) {
                    Log.i("TallyDaoUtils", "insertListInLocal: 有一条账单已存在,未添加");
                }
            }
        } else {
            isAdd = false;
        }
        return isAdd;

    }

    /**
     * 按月份分类账单
     */
    public static Map<HistoricalBillGroup, List<Tally>> formatAllTalliesByMonth ( List<Tally> queryAllList ) {
        // Groups tallies into one map entry per run of equal month prefixes, keyed by a
        // HistoricalBillGroup that carries the month and its income and spending totals. The input
        // list is consumed: every element is removed from it. Same-month tallies must be adjacent,
        // so the input should be sorted by time. Example: 20170301, 20170315, 20170402 gives the
        // group 201703 with two tallies, then 201704 with one.
        Map<HistoricalBillGroup, List<Tally>> map = new LinkedHashMap<>();
        List<Tally> talliesByMonth = new ArrayList<>();
        HistoricalBillGroup billGroup = new HistoricalBillGroup();
        if (queryAllList != null && queryAllList.size() > 0) {
            float sumIncome = 0;//月份收入
            float sumOutlay = 0;//支出
            // bRepeat is true while the open group already holds tallies. It chooses between the
            // += and = branches for the final element.
            boolean bRepeat = false;
            // Each branch removes element i, and the i-- plus the loop increment bring i back to
            // 0. So the loop always works on the head of the shrinking list and ends when the list
            // is empty.
            for (int i = 0; i < queryAllList.size(); i++) {
                Tally tally = queryAllList.get(i);
                //如果只剩一条账单,直接放入
                String date = tally.getTallyTime().substring(0, 6);
                // A single remaining element closes the last group. If bRepeat is true, the
                // previous head already matched this element's month, so it joins the open group.
                if (queryAllList.size() == 1) {
                    if (bRepeat) {
                        talliesByMonth.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            sumIncome += tally.getAmountPaid();
                        } else {
                            sumOutlay += tally.getAmountPaid();
                        }
                        queryAllList.remove(i);
                        billGroup.setMonth(date);
                        billGroup.setMonthIncome(sumIncome);
                        billGroup.setMonthPay(sumOutlay);
                        map.put(billGroup, talliesByMonth);
                    } else {
                        talliesByMonth.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            // When bRepeat is false the sums are still 0, from the start or from
                            // the last reset, so plain assignment gives the same value as adding.
                            sumIncome = tally.getAmountPaid();
                        } else {
                            sumOutlay = tally.getAmountPaid();
                        }
                        queryAllList.remove(i);
                        billGroup.setMonth(date);
                        billGroup.setMonthIncome(sumIncome);
                        billGroup.setMonthPay(sumOutlay);
                        map.put(billGroup, talliesByMonth);
                    }
                } else {
                    // The next tally's full time is tested against the head's six-character month
                    // prefix to see whether the head ends its month.
                    Tally tallyNext = queryAllList.get(i + 1);
                    String dateNext = tallyNext.getTallyTime();
                    // The head is the last tally of its month. Its group is stored, then a new key
                    // object and list are started and the sums are reset for the next month.
                    if (!(dateNext.startsWith(date))) {
                        talliesByMonth.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            sumIncome += tally.getAmountPaid();
                        } else {
                            sumOutlay += tally.getAmountPaid();
                        }
                        queryAllList.remove(i);
                        billGroup.setMonth(date);
                        billGroup.setMonthIncome(sumIncome);
                        billGroup.setMonthPay(sumOutlay);
                        map.put(billGroup, talliesByMonth);
                        billGroup = new HistoricalBillGroup();
                        talliesByMonth = new ArrayList<>();
                        bRepeat = false;
                        sumIncome = 0;//月份收入
                        sumOutlay = 0;//支出
                        i--;
                    } else {
                        bRepeat = true;
                        talliesByMonth.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            sumIncome += tally.getAmountPaid();
                        } else {
                            sumOutlay += tally.getAmountPaid();
                        }
                        queryAllList.remove(i);
                        i--;
                    }
                }
            }
        }
        // Returns an empty map for null or empty input. Being a LinkedHashMap, it keeps groups in
        // input order.
        return map;
    }

    /**
     * @param loginId 根据登录Id查询出所有缓存的账单
     */
    public static List<Tally> findCacheTallies ( int loginId ) {
        // Returns every pending row of the login, including cacheType 2 deletions that the query
        // methods hide.
        QueryBuilder<Tally> queryBuilder = new TallyService().getQueryBuilder();

        List<Tally> cacheTallyList = queryBuilder.where(queryBuilder.and(TallyDao.Properties.IsCache.eq(true), TallyDao.Properties.LoginId.eq(loginId))).build().list();
        return cacheTallyList;
    }

    /**
     * 更新本地数据库账单
     */
    //本地数据库更新一条账单 id=0,localDBId>0,说明是本地添加的缓存
    public static boolean updateOneInLocal ( Map<String, String> map ) {
        // Uses the same map keys as insertOneInLocal plus localDBId. A missing id throws a
        // NullPointerException at the equals call below.
        String id = map.get("id");
        String localDbId = map.get("localDBId");

        if (!id.equals("0")) {
            // A non-zero id names a server row, which is looked up by TallyId. Anything other than
            // exactly one match shows a toast and falls through to return false.
            List<Tally> list = new TallyService().getQueryBuilder().where(TallyDao.Properties.TallyId.eq(id)).build().list();
            if (list.size() == 1) {
                Tally tally = list.get(0);
                tally.setTallyId(Integer.parseInt(map.get("id")));
                // The login id is refreshed from preferences, -1 if none is stored. TallyId is
                // written back with the same parsed id.
                tally.setLoginId(PrefUtils.getInt(App.getInstance(), "loginId", -1));
                tally.setAmountPaid(Float.parseFloat(map.get("paid")));
                tally.setFirstClassifyName(map.get("first"));
                tally.setSecondClassifyName(map.get("two"));
                tally.setRemarks(map.get("remark"));
                tally.setTallyTime(map.get("time"));
                tally.setIsCache(true);
                // cacheType 1 marks a pending edit of a row the server already holds.
                tally.setCacheType(1);
                return new TallyService().update(tally);
            } else {
                ToastUtils.showToast("数据库有误,");
            }
        } else {
            // With id "0" the row was created offline, so it is found by its local primary key
            // localDBId instead.
            List<Tally> list = new TallyService().getQueryBuilder().where(TallyDao.Properties.Id.eq(localDbId)).build().list();
            if (list.size() == 1) {
                Tally tally = list.get(0);
                tally.setAmountPaid(Float.parseFloat(map.get("paid")));
                tally.setFirstClassifyName(map.get("first"));
                tally.setSecondClassifyName(map.get("two"));
                tally.setRemarks(map.get("remark"));
                tally.setTallyTime(map.get("time"));
                tally.setIsCache(true);
                // cacheType stays 0 because the server has no copy of this row. It is still
                // pending as an addition, only with new values.
                tally.setCacheType(0);
                return new TallyService().update(tally);
            }
        }
        // Returns false when no unique row was found on either path.
        return false;
    }

    /**
     * 按照账单的降序排列,查询已经登录的数据
     */
    public static List<Tally> queryAllOrderByTimeDesc ( int loginId ) {
        // Returns all rows of the login except pending deletions, newest first. Ordering compares
        // tallyTime as text, which is chronological only while every time uses the same
        // fixed-width digit form; for example "20170611" sorts after "20170605".
        TallyService service = new TallyService();
        QueryBuilder<Tally> queryBuilder = service.getQueryBuilder();
        Log.i("TallyDaoUtils", "queryAllOrderByTimeDesc: loginId:" + loginId);
        List<Tally> list = queryBuilder.where(queryBuilder.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.CacheType.notEq("2"))).orderDesc(TallyDao.Properties.TallyTime).build().list();

        return list;
    }

    public static List<Tally> queryAllOrderByTimeDesc ( int loginId, String time ) {
        TallyService service = new TallyService();
        QueryBuilder<Tally> queryBuilder = service.getQueryBuilder();
        Log.i("TallyDaoUtils", "queryAllOrderByTimeDesc: loginId:" + loginId + "date: " + time);
        // like(time + "%") is a prefix match: "201706" selects every tallyTime starting with
        // 201706. An empty time selects the login's whole history.
        List<Tally> list = queryBuilder.where(queryBuilder.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.TallyTime.like(time + "%"), TallyDao.Properties.CacheType.notEq("2"))).orderDesc(TallyDao.Properties.TallyTime).build().list();
        Log.i("TallyDaoUtils", "queryAllOrderByTimeDesc: list:" + list.toString());
        return list;
    }

    /**
     * 按照账单的升序排列,查询已经登录的数据
     */
    public static List<Tally> queryAllOrderByTimeAsc ( int loginId ) {
        // Ascending twin of queryAllOrderByTimeDesc. The statistics methods use it so their day
        // and month scans meet tallies in date order.
        TallyService service = new TallyService();
        QueryBuilder<Tally> queryBuilder = service.getQueryBuilder();
        Log.i("TallyDaoUtils", "queryAllOrderByTimeDesc: loginId:" + loginId);
        List<Tally> list = queryBuilder.where(queryBuilder.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.CacheType.notEq("2"))).orderAsc(TallyDao.Properties.TallyTime).build().list();

        return list;
    }

    public static List<Tally> queryAllOrderByTimeAsc ( int loginId, String time ) {
        TallyService service = new TallyService();
        QueryBuilder<Tally> queryBuilder = service.getQueryBuilder();
        Log.i("TallyDaoUtils", "queryAllOrderByTimeDesc: loginId:" + loginId);
        // Same prefix filter; a year such as "2017" selects every tally of that year.
        List<Tally> list = queryBuilder.where(queryBuilder.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.TallyTime.like(time + "%"), TallyDao.Properties.CacheType.notEq("2"))).orderAsc(TallyDao.Properties.TallyTime).build().list();
        return list;
    }

    //获取首页所要显示的钱
    public static HomePage obtainHomePageData ( int loginId ) {
        // Returns null when the current month has no visible tallies, so callers must handle null.
        // Otherwise it fills month and today totals and up to five of today's tallies.
        HomePage homePage = null;
        //获取手机当前年月日,拼接如'20170611'
        String dateParam = DateUtils.getArgTime(new Date());
        //当前月
        String monthDate=dateParam.substring(0,6);
        // The query already limits rows to monthDate, so the month test in the loop passes for
        // every row returned.
        List<Tally> tallyList =com.lormevik.miaocai.dao.TallyDaoUtils.queryAllOrderByTimeDesc(loginId,monthDate);//查询本月数据

        if (tallyList != null && tallyList.size() > 0) {
            homePage = new HomePage();
            //从PrefUtils读取预算
            float init_budget = Float.valueOf(PrefUtils.getString(App.getInstance(), "budget", "3000.00"));

//          收入
            float inComing = 0;
//          支出
            float outGoing = 0;
//          今日收入
            float todayIncome = 0;
//          今日支出
            float todayExpend = 0;
            List<Tally> todayTallies = new ArrayList<>();//今日账单集合
            for (int i = 0; i < tallyList.size(); i++) {
                Tally tally = tallyList.get(i);
                String tallyTime = tally.getTallyTime();
                //判断是否为同一月的
                if (tallyTime.startsWith(monthDate)) {
                    //判断是收入还是支出
                    if ("收入".equals(tally.getFirstClassifyName())) {
                        inComing += tally.getAmountPaid();
                    } else {
                        outGoing += tally.getAmountPaid();
                    }
                    //判断是否为同一日的
                    if (tallyTime.startsWith(dateParam)) {
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            todayIncome += tally.getAmountPaid();
                        } else {
                            todayExpend += tally.getAmountPaid();
                        }
                        // The list is newest first, so keeping the first five keeps today's five
                        // latest tallies.
                        if (todayTallies.size()<5){
                            todayTallies.add(tally);
                        }
                    }
                }
            }
            homePage.setExpenditure(NumberFormatUtils.formatNumAbs(outGoing));//本月支出
            homePage.setBudget(init_budget);//本月预算
            homePage.setIncome(NumberFormatUtils.formatNumAbs(inComing));//本月收入
            // Income does not enter the remaining budget. Example: budget 3000 and month spending
            // summing to -450 gives 2550.
            homePage.setRemainBudget(init_budget+outGoing);//本月剩余预算,支出为负数
            homePage.setTodayExpenditure(NumberFormatUtils.formatNumAbs(todayExpend));//今天支出
            homePage.setTodayIncome(NumberFormatUtils.formatNumAbs(todayIncome));//今天收入
            homePage.setTallyList(todayTallies);

            Log.i("TallyDaoUtils", "obtainHomePageData: 从数据库获取了首页数据");
        }
        return homePage;
    }
    /**
     * 删除数据库中一条账单
     * @param id 由于服务器上删除成功会返回id,所以通过id删除,当id为0,说明是本地数据库创建的id,根据localDBId删除
     */
    public static boolean deleteOneTallyOnLocal ( int id,long localDBId ) {
        // Returns true only when a row was marked or deleted. A server id that does not match
        // exactly one row is only logged, and the method returns false.
        boolean isDeleted=false;

        if (id!=0){
            TallyService service = new TallyService();
            //取出要删除的(可能从后台获取的值和本地存储的值不一样)
            QueryBuilder<Tally> queryBuilder = service.getQueryBuilder();
            List<Tally> list = queryBuilder.where(TallyDao.Properties.TallyId.eq(id)).build().list();
            Log.i("TallyDaoUtils", "deleteOneTallyOnLocal: 删除操作查出来:"+list.size()+"条数据");
            if (list.size()==1){
                Tally tally = list.get(0);
                //标记为删除类型的缓存
                tally.setCacheType(2);
                tally.setIsCache(true);
                //设为缓存
                isDeleted = service.update(tally);
                Log.i("TallyDaoUtils", "deleteOneTallyOnLocal: 删除数据操作成功:"+isDeleted);
            }else {
                Log.i("TallyDaoUtils", "deleteOneTallyOnLocal: 数据库出错");
            }
        }else {
            // id 0 means the row never reached the server, so nothing is pending and it is removed
            // at once by its local key.
            isDeleted = new TallyService().deleteByKey(localDBId);
            Log.i("TallyDaoUtils", "deleteOneTallyOnLocal: 本地创建的数据,直接从本地删除");
        }
        return isDeleted;
    }


    /**
         * 下载历史账单并保存到本地数据库
         */
    public void downloadDataAndSave(){
        // Unlike the other methods this one needs an instance. It posts the stored token, or an
        // empty string when none is stored, and parses the reply into a HistoricalBill.
        OkHttpUtils.post().url("https://app.example/tally/findTallyList.htm").addParams("token", PrefUtils.getString(App.getInstance(), "token", "")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure nothing is stored and no message is shown; the stack trace is only
                // printed.
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response, int id) {
                Log.i("TallyDaoUtils", "onResponse: 历史账单数据::" + response);
                final HistoricalBill historicalBill = new GsonBuilder().create().fromJson(response, HistoricalBill.class);
                Log.i("TallyDaoUtils", "onResponse: MonthList::" + historicalBill.getMonthList());
                String code = historicalBill.getCode();
                // Only code "200" stores data. Codes 1, 3 and 4 show a toast, and any other code
                // is silently ignored.
                if ("200".equals(code)){
                    // insertListInLocal is true only for a non-empty list, so the home page is
                    // refreshed only when tallies actually arrived.
                    if (historicalBill.getTallyList() != null && insertListInLocal(historicalBill.getTallyList())) {
                        //添加完数据后实时更新首页
                        EventNotifier.notifyHomePageUpdate();
                    }
                }else if ("1".equals(code)){
                    ToastUtils.showToast("登录已失效,请重新登录");
                }else if ("4".equals(code)){
                    ToastUtils.showToast("网络异常,请稍后重试");
                }else if ("3".equals(code)){
                    ToastUtils.showToast("查询记账记录出错");
                }
            }
        });
    }

    /**
     * 从服务器获取比本地最新账单更新的数据并保存,有新数据时清除传入的本地缓存
     * @param loginId 登录Id
     */
    public static void requestNewDataAndSave(int loginId, final List<Tally> cacheTallies) {
        // Finds the largest server id among all rows of the login, pending deletions included.
        // Offline rows carry TallyId 0 and cannot raise it. With no rows the id sent is 0.
        List<Tally> queryList = new TallyService().getQueryBuilder().where(TallyDao.Properties.LoginId.eq(loginId)).orderDesc(TallyDao.Properties.TallyId).build().list();
        int id = 0;
        if (queryList.size() > 0) {
            Tally tally = queryList.get(0);
            id = tally.getTallyId();
        }
        String token = PrefUtils.getString(App.getInstance(), "token", "");
        String url = "https://app.example/tally/findNewestTallyList.htm";
        // The id is sent as its decimal string under the "id" form parameter, next to the token.
        OkHttpUtils.post().url(url).addParams("token", token).addParams("id", id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves both the database and the passed cache rows unchanged.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TallyDaoUtils", "onResponse: 新账单的接口获取的数据:" + response);
                NewTallyList tallyList = new GsonBuilder().create().fromJson(response, NewTallyList.class);
                List<TallyInfo> newTallies = tallyList.getTallyList();
                // The response code is not checked. Any non-empty list is inserted first, then
                // every passed cache row is deleted by its local key, then the home page is
                // notified. An empty list keeps the cache rows.
                if (newTallies != null && newTallies.size() > 0) {
                    insertListInLocal(newTallies);
                    if (cacheTallies != null) {
                        cleanLocalCacheTally(cacheTallies);
                    }
                    EventNotifier.notifyHomePageUpdate();
                }
            }
        });
    }

    /**
     * 从服务器获取最新数据并保存,请求失败时把账单保存到本地,然后跳转首页
     * @param loginId 登录Id
     */
    public static void requestNewDataAndSaveSkipHome(final AccountDetailFragment fragment, final SweetAlertDialog dialog, final Map<String, String> cached, int loginId) {
        // Orders by local key, not by TallyId, so this sends the TallyId of the most recently
        // inserted row. If that row was created offline, the id sent is 0.
        final List<Tally> queryList = new TallyService().getQueryBuilder().where(TallyDao.Properties.LoginId.eq(loginId)).orderDesc(TallyDao.Properties.Id).build().list();
        Log.i("TallyDaoUtils", "requestNewDataAndSaveSkipHome: 请求新数据时查询出来的集合:"+queryList.size());
        int id = 0;
        if (queryList.size() > 0) {
            Tally tally = queryList.get(0);
            id = tally.getTallyId();
        }
        String token = PrefUtils.getString(App.getInstance(), "token", "");
        OkHttpUtils.post().url("https://app.example/tally/findNewestTallyList.htm").addParams("token", token).addParams("id", id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // On network failure the user's entry in cached is stored locally as a pending
                // row, and the dialog still reports success.
                saveTallyInLocalAndTag(cached);
                dialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                // The 1400 ms delay keeps the success dialog visible before the fragment opens the
                // home page and the dialog is dismissed. Both must still be usable when the
                // runnable runs.
                App.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.startHomePageAndUpdate();
                        dialog.dismiss();
                    }
                }, 1400L);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TallyDaoUtils", "onResponse: 新账单的接口获取的数据:" + response);
                NewTallyList tallyList = new GsonBuilder().create().fromJson(response, NewTallyList.class);
                List<TallyInfo> newTallies = tallyList.getTallyList();
                // This path never writes cached; only tallies the server returned are stored. The
                // dialog reports success whatever the response holds.
                if (newTallies != null && newTallies.size() > 0) {
                    insertListInLocal(newTallies);
                }
                dialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                App.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.startHomePageAndUpdate();
                        dialog.dismiss();
                    }
                }, 1400L);
            }
        });
    }

    public static void requestNewDataAndSaveSkipHome1(final WriteWithSortFragment fragment, final SweetAlertDialog dialog, final Map<String, String> cached, int loginId) {
        QueryBuilder<Tally> queryBuilder = new TallyService().getQueryBuilder();
        // Same flow as requestNewDataAndSaveSkipHome, but for WriteWithSortFragment. The query
        // hides pending deletions and orders by TallyId, so the id sent is the largest server id
        // among visible rows.
        List<Tally> queryList = queryBuilder.where(queryBuilder.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.CacheType.notEq("2"))).orderDesc(TallyDao.Properties.TallyId).build().list();
        Log.i("TallyDaoUtils", "requestNewDataAndSaveSkipHome: 请求新数据时查询出来的集合:"+queryList.size());
        int id = 0;
        if (queryList.size() > 0) {
            Tally tally = queryList.get(0);
            id = tally.getTallyId();
        }
        String token = PrefUtils.getString(App.getInstance(), "token", "");
        OkHttpUtils.post().url("https://app.example/tally/findNewestTallyList.htm").addParams("token", token).addParams("id", id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // As in the other variant, a failed request saves the entry locally as a pending
                // addition or edit.
                saveTallyInLocalAndTag(cached);
                dialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                App.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.startHomePageAndUpdate();
                        dialog.dismiss();
                    }
                }, 1400L);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TallyDaoUtils", "onResponse: 新账单的接口获取的数据:" + response);
                NewTallyList tallyList = new GsonBuilder().create().fromJson(response, NewTallyList.class);
                List<TallyInfo> newTallies = tallyList.getTallyList();
                // An empty or missing list stores nothing but still leads to the success dialog
                // and navigation.
                if (newTallies != null && newTallies.size() > 0) {
                    insertListInLocal(newTallies);
                }
                dialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                App.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.startHomePageAndUpdate();
                        dialog.dismiss();
                    }
                }, 1400L);
            }
        });
    }

    /**
     * 更新本地缓存,删除类型的缓存直接从本地删除,其余的取消缓存标记
     * @param cacheTallies 缓存账单集合
     */
    public static void updateLocalCacheTally(List<Tally> cacheTallies){
        // Settles cached rows after they are handled. Pending deletions are removed by their local
        // key. Every other row only loses its isCache flag, so findCacheTallies stops returning
        // it, while its cacheType is left as it was.
        for (Tally cacheTally : cacheTallies) {
            if(cacheTally.getCacheType()==2){
                new TallyService().deleteByKey(cacheTally.getId());
                Log.i("TallyDaoUtils", "updateLocalCacheTally: 缓存直接从本地删除");
            }else {
                cacheTally.setIsCache(false);
                new TallyService().update(cacheTally);
            }
        }
    }

    /**
     * 从本地删除传入的缓存账单
     * @param cleanTallies 所要清除的缓存
     */
    public static void cleanLocalCacheTally(List<Tally> cleanTallies){
        // Deletes every passed row by its local key, whatever its cacheType. Pending edits are
        // therefore removed as well, not only additions.
        for (Tally cleanTally : cleanTallies) {
            new TallyService().deleteByKey(cleanTally.getId());
            Log.i("TallyDaoUtils", "updateLocalCacheTally: 缓存删除:"+cleanTally.getId());
        }
    }

    private static void saveTallyInLocalAndTag(Map<String, String> cached) {
        //0 为新增,1为修改
        int type = Integer.parseInt(cached.get("type"));
        if (type == 0) {
            boolean isAdd = insertOneInLocal(cached);
            Log.i("TallyDaoUtils", "saveTallyInLocalAndTag: 本地数据库新增::" + isAdd);
        } else if (type == 1) {
            boolean isUpdate = updateOneInLocal(cached);
            Log.i("TallyDaoUtils", "saveTallyInLocalAndTag: 本地数据库修改::" + isUpdate);
        }
    }

    /**
     * 分析月账单
     */
    public static MonthTallyData queryMonthTallyData(int loginId, String dateCode) {
        // dateCode needs at least six characters: a year, then a two-digit month. Longer codes
        // only narrow the tally lists, not the sums.
        MonthTallyData monthTallyData = new MonthTallyData();

        String year = dateCode.substring(0, 4);
        String month = dateCode.substring(4, 6);
        String shortdate = year + month;//如201704
        //获取本月共有多少天
        int dayNum = com.lormevik.miaocai.util.DateUtils.calculateDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));
        List<Tally> allList = queryAllOrderByTimeAsc(loginId, shortdate);
        float monthPaySum = 0, monthIncomeSum = 0;
        //每天的支出和收入集合
        ArrayList<Float> dayPaySums = new ArrayList<>();
        ArrayList<Float> dayIncomeSums = new ArrayList<>();
        ArrayList<Tally> dayPayTallies = new ArrayList<>();//整月支出账单集合
        ArrayList<Tally> dayIncomeTallies = new ArrayList<>();//整月收入账单集合
        boolean onDay = false;
        // Each tally matched to a day is added to that day's totals and removed from allList.
        // Later days scan fewer rows, and no tally is counted twice.
        for (int m = 1; m <= dayNum; m++) {
            String day = shortdate + com.lormevik.miaocai.util.DateUtils.fillZero(m);
            if (allList != null && allList.size() > 0) {
                float payOfDay = 0, incomeOfDay = 0;
                for (int i = 0; i < allList.size(); i++) {
                    Tally tally = allList.get(i);
                    String tallyTime = tally.getTallyTime();
                    Float amountPaid = tally.getAmountPaid();
                    String firstName = tally.getFirstClassifyName();
                    // A null first classify name throws here. Every name other than "收入" counts as
                    // spending.
                    if (firstName.equals("收入")) {
                        if (tallyTime.startsWith(day)) {
                            monthIncomeSum += amountPaid;
                            incomeOfDay += amountPaid;
                            onDay = true;
                        }
                        if (onDay) {
                            // Income tallies are listed only when they start with the full
                            // dateCode. "201704" lists the whole month, while "20170415" lists
                            // only that day, although the month sums still cover all of April.
                            if (tallyTime.startsWith(dateCode))
                                dayIncomeTallies.add(tally);
                            // The removal is followed by i-- so the next tally, shifted into slot
                            // i, is not skipped. onDay is reset for the next tally.
                            allList.remove(i);
                            onDay = false;
                            i--;
                        }
                    } else {
                        //同一天
                        if (tallyTime.startsWith(day)) {
                            monthPaySum += amountPaid;
                            payOfDay += amountPaid;
                            onDay = true;
                        }
                        if (onDay) {
                            allList.remove(i);
                            i--;
                            // Spending tallies get the same dateCode filter as income before
                            // joining the month's spending list.
                            if (tallyTime.startsWith(dateCode))
                                dayPayTallies.add(tally);
                            onDay = false;
                        }
                    }
                }
                //日支出小于零
                dayPaySums.add(Math.abs(payOfDay));
                dayIncomeSums.add(Math.abs(incomeOfDay));
            } else {
                // Once allList is empty, every remaining day gets 0 for both pay and income.
                dayPaySums.add(0F);
                dayIncomeSums.add(0F);
            }
        }
        monthTallyData.setDate(dateCode);
        monthTallyData.setMonthPaySum(monthPaySum);
        monthTallyData.setMonthIncomeSum(monthIncomeSum);
        monthTallyData.setDayPaySums(dayPaySums);
        monthTallyData.setDayIncomeSums(dayIncomeSums);
        monthTallyData.setDayPayTallies(dayPayTallies);
        monthTallyData.setDayIncomeTallies(dayIncomeTallies);

        return monthTallyData;
    }

    /**
     * 分析月支出收入比例
     */
    public static MonthPieData analyseMonthClassify ( int loginId, String dateCode) {
        // Only the first six characters of dateCode are used for the query; the full dateCode is
        // stored as the result's date.
        String yearMonth = dateCode.substring(0, 6);
        List<Tally> list = queryAllOrderByTimeAsc(loginId, yearMonth);
        String[] paySort = CategoryData.expenseCategories;
        String[] incomeSort = CategoryData.incomeCategories;
        List<ClassifyStatistics> payClassify = new ArrayList<>();
        List<ClassifyStatistics> incomeClassify = new ArrayList<>();

        // Starts one entry per configured category, in array order, with a zero sum and the
        // category's colour. Categories without tallies stay at 0.
        for (String s : paySort) {
            payClassify.add(new ClassifyStatistics(s, 0, CategoryColors.getColorByClassifyName(s)));
        }
        for (String s : incomeSort) {
            incomeClassify.add(new ClassifyStatistics(s, 0, CategoryColors.getColorByClassifyName(s)));
        }
        float monthIncomeSum = 0, monthPaySum = 0;
        if (list != null && list.size() > 0) {
            //收入按二级分类求和,支出按一级分类求和
            for (int i = 0; i < list.size(); i++) {
                Tally tally = list.get(i);
                String firstClassifyName = tally.getFirstClassifyName();
                String secondClassifyName = tally.getSecondClassifyName();
                Float amountPaid = tally.getAmountPaid();

                // Income is summed by second classify name, keeping its sign. Spending is summed
                // by first classify name as absolute values. A tally whose name matches no
                // category still counts in the totals but gets no slice.
                if (firstClassifyName.equals("收入")) {
                    monthIncomeSum += amountPaid;
                    for (int j = 0; j < incomeClassify.size(); j++) {
                        ClassifyStatistics classifyData = incomeClassify.get(j);
                        String classifyName = classifyData.getClassifyName();
                        Float sum = classifyData.getSum();
                        if (secondClassifyName.equals(classifyName)) {
                            classifyData.setSum(sum + amountPaid);
                            incomeClassify.set(j, classifyData);
                        }
                    }
                } else {
                    monthPaySum += Math.abs(amountPaid);
                    for (int j = 0; j < payClassify.size(); j++) {
                        ClassifyStatistics classifyData = payClassify.get(j);
                        String classifyName = classifyData.getClassifyName();
                        Float sum = classifyData.getSum();
                        if (firstClassifyName.equals(classifyName)) {
                            classifyData.setSum(sum + Math.abs(amountPaid));
                            payClassify.set(j, classifyData);
                        }
                    }
                }
            }
        }
        //各自从大到小排序
        Comparator<ClassifyStatistics> comparator = new Comparator<ClassifyStatistics>() {
            @Override
            public int compare ( ClassifyStatistics thisClassify, ClassifyStatistics otherClassify ) {
                float thisSum = thisClassify.getSum();
                float otherSum = otherClassify.getSum();
                // Sorts by sum from largest to smallest. Collections.sort is stable, so equal sums
                // keep the category array order.
                return Float.compare(otherSum, thisSum);
            }
        };
        Collections.sort(payClassify, comparator);
        Collections.sort(incomeClassify, comparator);

        //支出排序后去掉最后两项
        payClassify.remove(payClassify.size() - 1);
        payClassify.remove(payClassify.size() - 1);

        MonthPieData monthPieData = new MonthPieData();
        monthPieData.setDate(dateCode);
        monthPieData.setMonthIncomeSum(monthIncomeSum);
        monthPieData.setMonthPaySum(monthPaySum);
        monthPieData.setIncomeClassifySums(incomeClassify);
        monthPieData.setPayClassifySums(payClassify);
        return monthPieData;
    }

    public static YearPieData analyseYearClassify ( int loginId,String year) {
        // Cuts longer codes to the year, so "201704" becomes "2017". That prefix drives the query
        // and is stored as the result's date.
        if (year.length()>4){
            year=year.substring(0,4);
        }
        List<Tally> list = queryAllOrderByTimeAsc(loginId, year);
        String[] paySort = CategoryData.expenseCategories;
        String[] incomeSort = CategoryData.incomeCategories;
        List<ClassifyStatistics> payClassify = new ArrayList<>();
        List<ClassifyStatistics> incomeClassify = new ArrayList<>();

        for (String s : paySort) {
            payClassify.add(new ClassifyStatistics(s, 0, CategoryColors.getColorByClassifyName(s)));
        }
        for (String s : incomeSort) {
            incomeClassify.add(new ClassifyStatistics(s, 0, CategoryColors.getColorByClassifyName(s)));
        }
        float yearIncomeSum = 0, yearPaySum = 0;
        if (list != null && list.size() > 0) {
            //收入按二级分类求和,支出按一级分类求和
            for (int i = 0; i < list.size(); i++) {
                Tally tally = list.get(i);
                String firstClassifyName = tally.getFirstClassifyName();
                String secondClassifyName = tally.getSecondClassifyName();
                Float amountPaid = tally.getAmountPaid();

                // Same bucketing rules as analyseMonthClassify: income by second classify name
                // with its sign, spending by first classify name as absolute values.
                if (firstClassifyName.equals("收入")) {
                    yearIncomeSum += amountPaid;
                    for (int j = 0; j < incomeClassify.size(); j++) {
                        ClassifyStatistics classifyData = incomeClassify.get(j);
                        String classifyName = classifyData.getClassifyName();
                        Float sum = classifyData.getSum();
                        if (secondClassifyName.equals(classifyName)) {
                            classifyData.setSum(sum + amountPaid);
                            incomeClassify.set(j, classifyData);
                        }
                    }
                } else {
                    yearPaySum += Math.abs(amountPaid);
                    for (int j = 0; j < payClassify.size(); j++) {
                        ClassifyStatistics classifyData = payClassify.get(j);
                        String classifyName = classifyData.getClassifyName();
                        Float sum = classifyData.getSum();
                        if (firstClassifyName.equals(classifyName)) {
                            classifyData.setSum(sum + Math.abs(amountPaid));
                            payClassify.set(j, classifyData);
                        }
                    }
                }
            }
        }
        //各自从大到小排序
        Comparator<ClassifyStatistics> comparator = new Comparator<ClassifyStatistics>() {
            @Override
            public int compare ( ClassifyStatistics thisClassify, ClassifyStatistics otherClassify ) {
                float thisSum = thisClassify.getSum();
                float otherSum = otherClassify.getSum();
                return Float.compare(otherSum, thisSum);
            }
        };
        // Descending sort by sum. The following removals drop the two smallest spending entries,
        // so at least two expense categories are needed.
        Collections.sort(payClassify, comparator);
        Collections.sort(incomeClassify, comparator);

        //支出排序后去掉最后两项
        payClassify.remove(payClassify.size() - 1);
        payClassify.remove(payClassify.size() - 1);

        YearPieData yearPieData = new YearPieData();
        yearPieData.setDate(year);
        yearPieData.setYearIncomeSum(yearIncomeSum);
        yearPieData.setYearPaySum(yearPaySum);
        yearPieData.setIncomeClassifySums(incomeClassify);
        yearPieData.setPayClassifySums(payClassify);
        Log.i("TallyDaoUtils", "analyseMonthClassify: yearPieData:"+yearPieData.toString());
        return yearPieData;
    }


    /**
     * Builds per-month totals for a year. year is used as the tallyTime prefix for both the
     * query and the month keys, so it must be the four-digit year. monthPayAndIncomeSums holds two
     * lists of 12 absolute values: index 0 is pay and index 1 is income, and entry 0 in each is
     * January. The year totals keep the stored sign.
     */
    public static YearTallyData queryYearTallyData(int loginId, String year) {
        YearTallyData yearTallyData = new YearTallyData();

        List<Tally> allList = queryAllOrderByTimeAsc(loginId, year);
        float yearPaySum = 0, yearIncomeSum = 0;
        ArrayList<Float> monthPaySums = new ArrayList<>();
        ArrayList<Float> monthIncomeSums = new ArrayList<>();
        ArrayList<ArrayList<Float>> monthPayAndIncomeSums =new ArrayList<>();
        boolean inMonth=false;
        List<Tally> yearAllTallies =new ArrayList<>();
        // Each month scans the remaining tallies. A matched tally is summed and removed, so a
        // tally is counted once and later months scan fewer rows.
        for (int m = 1; m <= 12; m++) {
            String month = year + com.lormevik.miaocai.util.DateUtils.fillZero(m);
            if (allList != null && allList.size() > 0) {
                float payOfMonth = 0, incomeOfMonth = 0;
                for (int i = 0; i < allList.size(); i++) {
                    Tally tally = allList.get(i);
                    String tallyTime = tally.getTallyTime();
                    Float amountPaid = tally.getAmountPaid();
                    String firstName = tally.getFirstClassifyName();
                    if (firstName.equals("收入")) {
                        if (tallyTime.startsWith(month)) {
                            yearIncomeSum += amountPaid;
                            incomeOfMonth += amountPaid;
                            inMonth = true;
                        }
                    } else {
                        //同一月
                        if (tallyTime.startsWith(month)) {
                            yearPaySum += amountPaid;
                            payOfMonth += amountPaid;
                            inMonth = true;
                        }
                    }
                    // One flag serves both branches and is reset after each removal. The i-- keeps
                    // the loop from skipping the tally shifted into slot i.
                    if (inMonth) {
                        allList.remove(i);
                        i--;
                        // Always true, since month begins with year. Every matched tally reaches
                        // yearAllTallies in ascending time order.
                        if (tallyTime.startsWith(year))
                            yearAllTallies.add(tally);
                        inMonth = false;
                    }
                }
                //月支出小于零
                monthPaySums.add(Math.abs(payOfMonth));
                monthIncomeSums.add(Math.abs(incomeOfMonth));
            } else {
                // Once every tally has been matched, the remaining months get 0 for both pay and
                // income.
                monthPaySums.add(0F);
                monthIncomeSums.add(0F);
            }
        }
        monthPayAndIncomeSums.add(monthPaySums);
        monthPayAndIncomeSums.add(monthIncomeSums);
        // formatAllTalliesByMonth empties yearAllTallies and, given ascending input, yields
        // January first. sortMapByKey then reorders the groups newest first. A year with no
        // tallies gives an empty map, so the stored value becomes null.
        Map<HistoricalBillGroup, List<Tally>> map = formatAllTalliesByMonth(yearAllTallies);
        map = sortMapByKey(map);
        yearTallyData.setDate(year);
        yearTallyData.setYearPaySum(yearPaySum);
        yearTallyData.setYearIncomeSum(yearIncomeSum);
        yearTallyData.setMonthPayAndIncomeSums(monthPayAndIncomeSums);
        yearTallyData.setYearAllTallies(map);

        return yearTallyData;
    }

    /**
     * 对map集合按照时间排序
     */
    public static Map<HistoricalBillGroup,List<Tally>> sortMapByKey(Map<HistoricalBillGroup, List<Tally>> map) {
        // Returns null rather than an empty map for null or empty input.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<HistoricalBillGroup, List<Tally>> sortMap = new TreeMap<>(new Comparator<HistoricalBillGroup>() {
            @Override
            public int compare(HistoricalBillGroup key1, HistoricalBillGroup key2) {
                // The month is parsed as an int after removing any '-', so "2017-04" and "201704"
                // both give 201704. A month with other non-digit characters throws.
                int intKey1 = Integer.parseInt(key1.getMonth().replace("-",""));
                int intKey2 = Integer.parseInt(key2.getMonth().replace("-",""));

                // intKey2 - intKey1 sorts months in descending order, so 201704 comes before
                // 201703. Two groups with the same month compare as 0, so the TreeMap keeps a
                // single entry and the later list replaces the earlier one.
                return intKey2 - intKey1;
            }
        });
        // putAll re-sorts the entries with the comparator above, so the input map's order does not
        // matter.
        sortMap.putAll(map);

        return sortMap;
    }
}
