/*
 * Lets the user change the monthly budget. setListeners fills the input with the stored budget and
 * records how much has already been spent, that is, budget minus remaining budget. submitBudget
 * posts the new amount with the stored token. On a success response it stores the new budget and a
 * remaining budget that keeps that spent amount, then pops back and notifies other screens.
 * Network errors and unexpected responses show a short-lived error dialog, and the EventBus
 * registration from findViews is undone in onDestroy.
 */
package com.lormevik.miaocai.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.KeyboardUtils;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BudgetSettingFragment extends SwipeBackFragment {

    private EditText etBudget;
    private Button btnModifyBudget;

    /**
     * Amount already spent this month, captured in setListeners before any edit and reused when
     * the new budget is stored.
     */
    private float budgetDiff;

    public static BudgetSettingFragment newInstance() {

        Bundle args = new Bundle();

        BudgetSettingFragment fragment = new BudgetSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_budget_setting;
    }

    @Override
    protected void findViews() {
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        etBudget = (EditText) activity.findViewById(R.id.et_budget);
        btnModifyBudget = (Button) activity.findViewById(R.id.btn_modify_budget);
        btnModifyBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBudget();
            }
        });
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "设置预算", titleView);
        String budget = PrefUtils.getString(App.getInstance(), "budget", "3000.00");
        String remainBudget = PrefUtils.getString(App.getInstance(), "remain_budget", "3000.00");
        // Example: budget 3000 and remaining 750 give budgetDiff 2250.
        budgetDiff = Float.parseFloat(budget) - Float.parseFloat(remainBudget);
        String budgetNum = NumberFormatUtils.float2Str(Float.parseFloat(budget));
        etBudget.setText(budgetNum);
    }

    private void submitBudget() {
        // Captured as final so the callbacks use the text as it was when the button was pressed.
        final String inputMoney = etBudget.getText().toString().trim();
        // Shown before the request and dismissed in both the error and the response callback.
        final ProgressDialog progressDialog = new ProgressDialog(activity, 0);
        progressDialog.show();
        // Built up front so the network-error path and the unexpected-code path show the same
        // dialog.
        final SweetAlertDialog errorDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).hideConfirmButton().showCancelButton(false);
        errorDialog.setTitleText("网络异常,请稍后重试");
        OkHttpUtils
                .post()
                .url("https://api.example/youcai/budget/modifyBudget.htm")
                .addParams("token", PrefUtils.getString(activity, "token", ""))
                .addParams("money", inputMoney)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        errorDialog.show();
                        // With no confirm button, the error dialog closes itself after 1700 ms.
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorDialog.dismiss();
                            }
                        },1700);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        // The response is checked by substring, not parsed: a body containing code
                        // "200" counts as success, one containing code "1" shows no dialog at all,
                        // and any other body shows the error dialog.
                        if (response.contains("\"code\":\"200\"")) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE).hideConfirmButton().showCancelButton(false);
                            dialog.setTitleText("设置成功");
                            dialog.show();
                            // An empty input falls back to a budget of 3000.
                            float budgetFloat = 3000;
                            if (!TextUtils.isEmpty(inputMoney)) {
                                budgetFloat = Float.parseFloat(inputMoney);
                            }
                            // Keeps the amount spent unchanged: with budgetDiff 2250, a new budget
                            // of 4000 stores remaining 1750, and 2000 stores -250, which
                            // BudgetFragment then shows as overspent.
                            float remainBudgetFloat = budgetFloat - budgetDiff;
                            PrefUtils.putString(App.getInstance(), "budget", NumberFormatUtils.float2Str(budgetFloat));
                            PrefUtils.putString(App.getInstance(), "remain_budget", NumberFormatUtils.float2Str(remainBudgetFloat));
                            // After 1700 ms the success dialog closes, the fragment pops back and
                            // the side menu and home page are told to refresh; BudgetFragment
                            // recomputes in onSupportVisible.
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    pop();
                                    EventNotifier.notifySideUpdate();
                                    EventNotifier.notifyHomePageUpdate();
                                }
                            },1700);
                        }else if (!response.contains("\"code\":\"1\"")){
                            errorDialog.show();
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorDialog.dismiss();
                                }
                            },1700);
                        }
                    }
                });
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Switches the back navigation icon to match the skin state carried by the event.
        setBackNavIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BudgetSettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BudgetSettingFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in findViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the soft keyboard whenever the fragment leaves view, including after the pop that
        // follows a successful save.
        KeyboardUtils.hideIputKeyboard(activity);
    }

}
