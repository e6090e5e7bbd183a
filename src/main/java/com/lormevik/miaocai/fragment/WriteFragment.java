/*
 * Takes a free-text bookkeeping remark, posts it to a recognition service, and opens
 * AccountDetailFragment as a new type 0 entry. That entry holds either the recognised result or a
 * fallback with the remark and a zero amount. An empty remark only shows a toast. A network error
 * waits for the user to confirm, and an unrecognised reply moves on after 2100 ms. Focus on the
 * remark box moves the edit area to the top of its parent, and losing focus moves it back to the
 * bottom.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.ManualTally;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * findViews fills these views and setListeners wires them. The listeners dereference the views, so
 * findViews must run first.
 */
public class WriteFragment extends SwipeBackFragment implements View.OnFocusChangeListener {


    private Button saveButton;
    private EditText remarkEdit;
    private SweetAlertDialog loadingDialog;
    private PercentRelativeLayout editLayout;

    public static WriteFragment newInstance() {
        Bundle args = new Bundle();
        WriteFragment fragment = new WriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_write;
    }

    @Override
    protected void setListeners() {
        // The title is left empty.
        setupBackoutToolbar(toolbar, true, "", titleView);
        remarkEdit.setOnFocusChangeListener(this);
        //保存按钮点击
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast double click is ignored so only one request is posted.
                if (!ClickUtils.isFastDoubleClick()){
                    String remarkString = remarkEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(remarkString)){
                        ToastUtils.showToast("记账信息不能为空");
                    }else {
                        // The dialog can't be cancelled, so the user waits for one of the two
                        // callbacks, which close or retitle it.
                        loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
                        loadingDialog.show();
                        loadingDialog.setCancelable(false);
                        loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));

                        // Fallback entry used on a network error or an unrecognised reply. It is
                        // filed under 其它支出/其它 with a paid amount of 0 and keeps the typed remark.
                        final ManualTally manualTally = new ManualTally();
                        manualTally.setFirst("其它支出");
                        manualTally.setTwo("其它");
                        manualTally.setPaid(0f);
                        manualTally.setRemark(remarkString);

                        String url = "https://api.example/tally/beforeTally.htm";
                        // Only the trimmed remark is sent.
                        OkHttpUtils.post().url(url)
                                .addParams("remark",remarkString)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        e.printStackTrace();
                                        // The error dialog stays up until the user confirms, and
                                        // only then opens the manual detail page.
                                        loadingDialog.setTitleText("当前无网络").setContentText("将进入纯手动记账页")
                                                .setConfirmText("好的")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                        // isVoice is false, so the detail page hides its
                                                        // enter-again button.
                                                        start(AccountDetailFragment.newInstall(manualTally,0,false));

                                                    }
                                                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);             }
                                    @Override
                                    public void onResponse(String response, int id) {
                                       Log.i("WriteFragment", "onResponse: 提交后返回的数据::" + response);
                                        Gson gson = new GsonBuilder().create();
                                        // Success is detected by the raw text containing a string
                                        // "200" code. The whole response body is then parsed into
                                        // a ManualTally.
                                        if (response.contains("\"code\":\"200\"")) {
                                            loadingDialog.dismiss();
                                            ManualTally tallyInfo = gson.fromJson(response, ManualTally.class);
                                            start(AccountDetailFragment.newInstall(tallyInfo,0,false));
                                        } else {
                                            // The same dialog is turned into a button-less error
                                            // notice, and after 2100 ms it closes and opens the
                                            // detail page with the fallback entry.
                                            loadingDialog.setTitleText("提交信息未识别").setContentText("没有正确匹配,将由您手动输入!").showCancelButton(false)
                                                    .hideConfirmButton().setCancelClickListener(null)
                                                    .setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            App.mainHandler.postDelayed(new Runnable(){
                                                public void run() {
                                                    loadingDialog.dismiss();
                                                    start(AccountDetailFragment.newInstall(manualTally,0,false));
                                                }
                                            }, 2100);
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    protected void findViews() {
        remarkEdit = (EditText) activity.findViewById(R.id.writeFragment_et);
        saveButton= (Button) activity.findViewById(R.id.writeFragment_btn);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        // The edit area's layout params are later cast to LinearLayout.LayoutParams, so its parent
        // must be a LinearLayout.
        editLayout = (PercentRelativeLayout) activity.findViewById(R.id.edittextlayout_writefragment);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause.
        MobclickAgent.onPageStart("WriteFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WriteFragment");
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        //获得焦点时让布局往上移
        if (hasFocus) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
            // Gravity only moves the edit area inside its LinearLayout parent, lifting it toward
            // the top while typing.
            params.gravity = Gravity.TOP;
            editLayout.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            editLayout.setLayoutParams(params);
        }
    }
}
