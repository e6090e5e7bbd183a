/*
 * Collects a feedback message and a contact string, sends them with the stored login id in a POST
 * request, and shows the outcome in a progress dialog that turns into a success or error alert.
 * findViews must run before setListeners, because the click handler and toolbar setup use the
 * views it assigns. findViews registers with EventBus for navigation-icon events, and onDestroy
 * unregisters. onResume and onPause bracket analytics page timing.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.BeanCommunication;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.util.KeyboardUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.StringUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunicationFragment extends SwipeBackFragment {

    /**
     * The dialog is a field because the network callbacks and their delayed runnables reach it
     * after onClick returns; each submit replaces it with a new one.
     */
    private EditText optionEditText,communicateEditText;
    private Button submitButton;
    private SweetAlertDialog progressDialog;


    /**
     * The arguments Bundle is empty; the fragment reads no arguments.
     */
    public static CommunicationFragment newInstance() {
        Bundle args = new Bundle();
        CommunicationFragment fragment = new CommunicationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_communication;
    }

    @Override
    protected void setListeners() {
        // toolbar and titleView come from findViews, so they are null if this runs first.
        setupPopToolbar(toolbar,true,"尽情吐槽",titleView);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String feedback = optionEditText.getText().toString();
                final String sender= communicateEditText.getText().toString();
                // Both fields must be non-empty; otherwise only a toast is shown and no request is
                // sent.
                if (StringUtils.isEmpty(feedback) | StringUtils.isEmpty(sender)){
                    ToastUtils.showToast("请填写问题以及您的联系方式哟");
                }else {
                    progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.setTitleText("正在提交您的宝贵意见").getProgressHelper().setRimColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                    // The dialog cannot be cancelled, so it stays up until onError or a delayed
                    // runnable dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                    progressDialog.show();
                    // If no "loginId" is stored, -1 is used, so the message then ends with -1.
                    final int userId = PrefUtils.getInt(activity, "loginId", -1);
                    // The id is appended to the message text, e.g. feedback "slow" with userId 42
                    // gives "slow", the marker text, then "42".
                    final String text = feedback + "-------该用户LoginID为→→→→→→→"+userId;

                    OkHttpUtils.post().url("https://app.example/menu/sendEmail.htm")
                            .addParams("sender",sender)
                            .addParams("msg",text)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("CommunicationFragment", e.toString());
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    com.google.gson.Gson gson=new com.google.gson.Gson();
                                    BeanCommunication communication =gson.fromJson(response, BeanCommunication.class);
                                    // The code is compared as the string "200"; any other value
                                    // takes the error branch and shows the server's msg.
                                    if (communication.getCode().equals("200")) {
                                        progressDialog.setTitleText("提交成功").setContentText("感谢您的宝贵意见")
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        // A 1400 ms delay keeps the success alert on screen before
                                        // it is dismissed and pop() leaves this page.
                                        App.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pop();
                                            }
                                        }, 1400);
                                         ToastUtils.showToast(communication.getMsg());
                                    } else {
                                        progressDialog.setTitleText("提交失败").setContentText(communication.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        // In the error branch the dialog is dismissed after 1400
                                        // ms but the page stays open, so the user can submit
                                        // again.
                                        App.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                            }
                                        }, 1400);
                                        ToastUtils.showToast(communication.getMsg());
                                    }

                                }
                            });
                }
            }
        });
    }

    /**
     * Runs on the main thread, so the toolbar icon can be changed directly when the skin state
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
    }

    @Override
    protected void findViews() {
        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment exists, even when it is not visible.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView=(TextView)rootView.findViewById(R.id.tvToolbarTitle);
        submitButton=(Button)activity.findViewById(R.id.submit_btn);
        optionEditText=(EditText)activity.findViewById(R.id.option_et);
        communicateEditText=(EditText)activity.findViewById(R.id.communicate_et);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause, so analytics can pair the two calls.
        MobclickAgent.onPageStart("CommunicationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunicationFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the soft keyboard when the fragment stops being visible, so it does not stay open
        // over the next screen.
        KeyboardUtils.hideIputKeyboard(activity);
    }
}
