/*
 * Shows the user's categories as an expandable list and returns the chosen pair through a
 * ChangeClassifyEvent. loadMenu fetches the menu for the stored login id and parses it with Gson.
 * groupMenus then splits the flat list into groups keyed by first-level name, and bindAdapter
 * passes the groups and this fragment to CategoryMenuAdapter. setResult resolves the first-level
 * name, posts the event and pops the fragment. A loading dialog covers the request and turns into
 * an error dialog on network failure.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.lormevik.miaocai.adapter.CategoryMenuAdapter;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.model.event.ChangeClassifyEvent;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends SwipeBackFragment {

    private CategroyMenu categroyMenu;
    private ArrayList<String> firstClassifyNames;
    private ArrayList<List<CategroyMenu.MenuListBean>> menuGroups;
    private List<CategroyMenu.MenuListBean> menuList;
    private ExpandableListView elvCategory;

    private SweetAlertDialog loadingDialog;
    private String classify;

    /**
     * Stores the given string under the "classify" argument key, which onCreate reads back.
     */
    public static CategoryFragment newInstall(String classify) {

        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        args.putString("classify",classify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, classify stays null.
        if (bundle != null){
            classify = bundle.getString("classify");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_categroy;
    }

    @Override
    protected void findViews() {
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        elvCategory = (ExpandableListView) rootView.findViewById(R.id.elv_categroy);
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "收支类别", titleView);
        loadMenu();
    }

    /**
     * 加载菜单列表
     *
     */
    private void loadMenu() {
        // Without a stored loginId (default -1) no request is made, no dialog appears and the list
        // stays empty.
        int loginId = PrefUtils.getInt(activity,"loginId",-1);
        if (loginId != -1){
            loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
            loadingDialog.show();
            // Not cancelable, so the user cannot dismiss it before a callback arrives.
            loadingDialog.setCancelable(false);
            loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
            OkHttpUtils
                    .post()
                    .url("https://api.example/youcai/menu/initMenu.htm")
                    .addParams("loginId",String.valueOf(loginId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // On network failure the same dialog becomes an error dialog whose
                            // confirm button closes it and pops the fragment.
                            loadingDialog.setTitleText("当前无网络")
                                    .setContentText("请检查网络环境")
                                    .setConfirmText("好的")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            pop();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("CategroyFragment", "onResponse: response::" + response);
                            // Only code "200" builds the list. Any other code closes the loading
                            // dialog with a toast.
                            categroyMenu = new Gson().fromJson(response, CategroyMenu.class);
                            if (categroyMenu.getCode().equals("200")){
                                Log.i("CategroyFragment", "onResponse: categroyMenu::" + categroyMenu.toString());
                                // groupMenus must run before bindAdapter, which reads the lists it
                                // builds.
                                groupMenus();
                                loadingDialog.dismissWithAnimation();
                                bindAdapter();
                            } else {
                                // Any code other than "200" closes the loading dialog and shows a
                                // toast instead of building the list.
                                loadingDialog.dismiss();
                                ToastUtils.showToast("网络异常,请稍后重试");
                            }
                        }
                    });
        }
    }

    /**
     * 分组菜单
     *
     */
    private void groupMenus() {
        //数据处理[拆分菜单分组与二级菜单项]
        firstClassifyNames = new ArrayList<>();
        menuGroups = new ArrayList<>();
        // Kept as a field because setResult searches it after the list is shown.
        menuList = categroyMenu.getMenuList();
        // Groups keep first-appearance order. For each new first-level name the whole list is
        // scanned again to collect its entries in their original order. Example: items A/x, B/y,
        // A/z give names [A, B] and groups [[x, z], [y]].
        for (int mainIndex = 0; mainIndex < menuList.size(); mainIndex++) {
            String firstClassifyName = menuList.get(mainIndex).getFirstClassifyName();
            if (!firstClassifyNames.contains(firstClassifyName)) {
                //添加组名
                firstClassifyNames.add(firstClassifyName);
                //添加每组名称对应的子集合名称
                ArrayList<CategroyMenu.MenuListBean> groupList = new ArrayList<>();
                for (int slaveIndex = 0; slaveIndex < menuList.size(); slaveIndex++) {
                    if (firstClassifyName.equals(menuList.get(slaveIndex).getFirstClassifyName())) {
                        groupList.add(menuList.get(slaveIndex));
                    }
                }
                menuGroups.add(groupList);
            }
        }
    }

    /**
     * 绑定菜单列表Adapter
     *
     */
    private void bindAdapter() {
        // The adapter receives this fragment along with the grouped data.
        CategoryMenuAdapter categoryMenuAdapter = new CategoryMenuAdapter(firstClassifyNames,menuGroups,this);
        // A null group indicator removes the default expand arrow.
        elvCategory.setGroupIndicator(null);
        elvCategory.setAdapter(categoryMenuAdapter);
        // The first group is shown expanded when the list appears.
        elvCategory.expandGroup(0);
    }

    /**
     * For the group named "常用" the first-level name is found by matching secondClassify against
     * every menu entry. The loop does not stop early, so the last match wins, and if nothing
     * matches the first classify is never set on the event. Any other group passes firstClassify
     * through unchanged.
     */
    public void setResult(String firstClassify,String secondClassify) {
        ChangeClassifyEvent changeClassifyEvent = new ChangeClassifyEvent();
        if (firstClassify.equals("常用")){
            for (CategroyMenu.MenuListBean menuListBean : menuList){
                if (menuListBean.getSecondClassifyName().equals(secondClassify)){
                    changeClassifyEvent.setFirstClassify(menuListBean.getFirstClassifyName());
                }
            }
        }else{
            changeClassifyEvent.setFirstClassify(firstClassify);
        }

        changeClassifyEvent.setSecondClassify(secondClassify);
        // Posts the chosen pair on the default EventBus and then closes this screen.
        EventBus.getDefault().post(changeClassifyEvent);
        pop();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategroyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CategroyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in findViews.
        EventBus.getDefault().unregister(this);
    }

}
