/*
 * Lets a user reset their password by phone. Tapping the code label checks the number, posts an
 * SMS request and starts a 60-second countdown that keeps the label disabled. The submit button
 * posts phone, code and new password together. The countdown and the send callbacks share that
 * label: a network failure or one of the listed error codes re-enables it and cancels the timer
 * early. A separate icon toggles the password field between masked and plain text, and a
 * successful reset hands off to LoginActivity.
 */
package com.lormevik.miaocai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.lormevik.miaocai.util.StringUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.BeanRegister;
import com.lormevik.miaocai.model.BeanSendVerifycode;
import com.lormevik.miaocai.widget.LoginEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FindPasswordActivity extends AppCompatActivity {

    private ImageView showHideImage;
    /**
     * Records which masking the toggle last applied; because it starts at false, the first tap
     * masks the password.
     */
    private boolean passwordHidden = false;
    private TextView sendCodeView;
    private Button submitButton;
    private LoginEditText phoneEdit;
    private TextInputEditText codeEdit;
    private TextInputEditText passwordEdit;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_find_password);

        showHideImage = (ImageView) findViewById(R.id.findPassword_showhidePWD);
        phoneEdit = (LoginEditText) findViewById(R.id.findPassword_phone_num);
        passwordEdit = (TextInputEditText) findViewById(R.id.findPassword_pwd);
        sendCodeView = (TextView) findViewById(R.id.findPassword_verifycode_tv);
        codeEdit = (TextInputEditText) findViewById(R.id.findPassword_verifyCode);
        submitButton = (Button) findViewById(R.id.findPassword_makesureBTN);
        //显示或隐藏密码状态
        setShowOrHide_iv();
        //发送验证码按钮点击事件
        setmSendVerifycode();
        //确定修改按钮点击事件
        setmMakesure_btn();

        //初始化并设置Toolbar
        toolbar = (Toolbar) findViewById(R.id.findPassword_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow_write);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; onDestroy then cancels any countdown still running.
                finish();
            }
        });
    }

    //点击按钮后显示或隐藏密码
    public void setShowOrHide_iv() {
        showHideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the icon to match: plain text pairs with
                // btn_show720, masked text with btn_hide720.
                if (passwordHidden) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
                    passwordHidden = false;
                    showHideImage.setImageResource(R.drawable.btn_show720);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
                    passwordHidden = true;
                    showHideImage.setImageResource(R.drawable.btn_hide720);
                }
            }
        });
    }

    public void setmSendVerifycode() {
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means surrounding spaces don't count toward the 11-character
                // check below.
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号不能为空");
                } else if (phone.length() != 11) {
                    ToastUtils.showToast("手机号格式错误");
                } else {
                    // Disabling the label before the timer and request start blocks repeat taps
                    // until onFinish or a failure path enables it again.
                    view.setEnabled(false);
                    countDownTimer.start();//执行倒数计时
                    OkHttpUtils
                            .post()
                            .url("https://service.example/youcai/login/askSMS.htm")
                            .addParams("phone", phone)
                            .addParams("type", "0")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e("=====", "==NOResponse===");
                                    // On network failure the label is restored at once, and the
                                    // timer is cancelled so later ticks can't overwrite the
                                    // restored text with seconds.
                                    sendCodeView.setEnabled(true);
                                    sendCodeView.setText("获取验证码");
                                    countDownTimer.cancel();
                                    ToastUtils.showToast("当前网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====", "==点击发送验证码按钮onResponse===" + response);
                                    Gson gson = new Gson();
                                    // The reply is parsed as JSON into BeanSendVerifycode, and
                                    // only its code string picks the branch.
                                    BeanSendVerifycode beanSendVerifycode = gson.fromJson(response, BeanSendVerifycode.class);
                                    // With code "200" the countdown keeps running, so the label
                                    // stays disabled for the full minute.
                                    if (beanSendVerifycode.getCode().equals("200")) {
                                        ToastUtils.showToast("验证码已发送");
                                    } else if (beanSendVerifycode.getCode().equals("3")) {
                                        ToastUtils.showToast(beanSendVerifycode.getMsg().toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                            }
                                        });
                                    } else if (beanSendVerifycode.getCode().equals("1")) {
                                        ToastUtils.showToast(beanSendVerifycode.getMsg().toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                            }
                                        });
                                    } else if (beanSendVerifycode.getCode().equals("2")) {
                                        ToastUtils.showToast(beanSendVerifycode.getMsg().toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                            }
                                        });
                                    } else if (beanSendVerifycode.getCode().equals("4")) {
                                        ToastUtils.showToast(beanSendVerifycode.getMsg().toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        });
    }

    //确定修改按钮
    public void setmMakesure_btn() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String verifyCode = codeEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                // The request is sent only when phone, code and password are all non-empty; unlike
                // the send path, this check ignores the phone's length.
                if (StringUtils.isEmpty(phone)|StringUtils.isEmpty(verifyCode)|StringUtils.isEmpty(pwd)) {
                    ToastUtils.showToast("手机号、验证码和密码均不能为空");
                }else {
                    // Sends type, phone, the new password and the code in one form post; a
                    // password with leading or trailing spaces is sent trimmed.
                    OkHttpUtils
                            .post()
                            .url("https://service.example/youcai/login/doRegister.htm")
                            .addParams("type", "0")
                            .addParams("phone", phone)
                            .addParams("pwd", pwd)
                            .addParams("code", verifyCode)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure only shows a toast; the entered values
                                    // stay in place, so the user can tap again to retry.
                                    ToastUtils.showToast("当前网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====", "==onResponse===" + response);
                                    Gson gson = new Gson();
                                    BeanRegister beanRegister = gson.fromJson(response, BeanRegister.class);
                                    // On "200" it opens LoginActivity and finishes this screen, so
                                    // Back does not return here; any other code shows the server's
                                    // msg.
                                    if (beanRegister.getCode().equals("200")) {
                                        ToastUtils.showToast("新密码设置成功");
                                        Intent intent2LoginActivity = new Intent(FindPasswordActivity.this,LoginActivity.class);
                                        startActivity(intent2LoginActivity);
                                        FindPasswordActivity.this.finish();
                                    } else {
                                        ToastUtils.showToast(beanRegister.getMsg());
                                    }
                                }
                            });
                }

            }
        });
    }
    /**
     * 验证码点击发送如果多少秒结束后计时器
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            sendCodeView.setText((millisUntilFinished / 1000) + "秒");
        }
        @Override
        public void onFinish() {
            // When the minute runs out, the label becomes tappable again without any server reply.
            sendCodeView.setEnabled(true);
            sendCodeView.setText("获取验证码");

        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call, so the analytics agent counts the time this screen is in
        // front as one session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks don't go on updating sendCodeView after the screen
        // is gone.
        countDownTimer.cancel();
    }
}
