/*
 * Screen that links a phone number to the current account. The user first asks for an SMS code,
 * which disables the send view and starts a 60-second countdown that the error and failure paths
 * cancel and reset. The user then submits phone, password and code along with the stored token. A
 * 200 reply marks the phone as bound in preferences and moves to MainActivity, while the listed
 * failure codes only show the server's message. Local checks require non-empty fields and an
 * 11-character phone before any request is sent.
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
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.BeanRegister;
import com.lormevik.miaocai.model.BeanSendVerifycode;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.StringUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.widget.LoginEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BindPhoneActivity extends AppCompatActivity {
    Toolbar toolbar;
    private ImageView showPwdButton;
    private LoginEditText phoneEdit;
    private TextInputEditText passwordEdit, codeEdit;
    private TextView sendCodeView;
    private Button registerButton;


    /**
     * Tracks which transformation the toggle applied last; because it starts at false, the first
     * tap hides the password.
     */
    private boolean passwordHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bind_phone);
        toolbar = (Toolbar) findViewById(R.id.register_toolbar);
        showPwdButton = (ImageView) findViewById(R.id.showhide_pwd);

        phoneEdit = (LoginEditText) findViewById(R.id.phone_num);
        passwordEdit = (TextInputEditText) findViewById(R.id.register_pwd);
        codeEdit = (TextInputEditText) findViewById(R.id.verifyCode);
        sendCodeView = (TextView) findViewById(R.id.verifyCode_tv);
        registerButton = (Button) findViewById(R.id.registerBTN);
        // Listeners are attached only after every view above has been looked up, since each
        // handler reads those fields.
        setmShowPWD();
        setTextView();
        setmRegisterButton();

        // The toolbar becomes the action bar with its title hidden, and the navigation arrow just
        // closes this screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back_arrow_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


    }


    /**
     * Validates the three inputs and posts the bind request. The empty checks come first, so an
     * empty phone reports the combined message rather than the format error. Only an exact length
     * of 11 passes; for example, 10 characters gives 手机号格式错误.
     */
    public void setmRegisterButton() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each value is trimmed first, so surrounding spaces neither count toward the 11
                // characters nor reach the server.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();


                if (StringUtils.isEmpty(phone) | StringUtils.isEmpty(password) | StringUtils.isEmpty(code)) {
                    ToastUtils.showToast("手机号、密码或者验证码不能为空");

                } else if (phone.length() != 11) {
                    ToastUtils.showToast("手机号格式错误");

                } else {
                    // The token saved in preferences under "token" (an empty string if absent) is
                    // sent as oldAcc, alongside phone, pwd and code.
                    OkHttpUtils.post().url("https://api.example/app/login/doBindPhone.htm")
                            .addParams("oldAcc", PrefUtils.getString(BindPhoneActivity.this, "token", ""))
                            .addParams("phone", phone)
                            .addParams("pwd", password)
                            .addParams("code", code)
                            .build()
                            .execute(new StringCallback() {
                                // Transport failures only show a generic network message, and the
                                // form stays filled so the user can retry.
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("当前网络错误");
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====", "==onResponse===" + response);
                                    // The body is parsed into BeanRegister and dispatched on its
                                    // code string. Codes are compared as exact strings, so "200"
                                    // succeeds while any unlisted value leaves the screen as it
                                    // is.
                                    final BeanRegister bean = new Gson().fromJson(response, BeanRegister.class);
                                    if (bean.getCode().equals("200")) {
                                        // The IsBind_Phone flag is persisted before navigating,
                                        // and finish removes this screen so back does not return
                                        // to it.
                                        PrefUtils.putBoolean(BindPhoneActivity.this,"IsBind_Phone",true);
                                        Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } else if (bean.getCode().equals("0")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("3")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("8")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("5")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("4")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    }

                                }


                            });
                }

            }
        });


    }

    /**
     * Sixty-second countdown with one-second ticks that relabels the send view. It is created with
     * the activity but only started from the send handler, after onCreate has assigned
     * sendCodeView. Example: 42,500 ms remaining gives 42500 / 1000 = 42 by integer division,
     * shown as 42秒.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            sendCodeView.setEnabled(true);
            sendCodeView.setText("获取验证码");
        }
    };

    /**
     * Requests an SMS code for the entered phone after the same empty and 11-character checks that
     * binding uses. The view is disabled and the countdown started before the request goes out, so
     * further taps cannot send duplicates while it is pending.
     */
    public void setTextView() {
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号不能为空");
                } else if (phone.length() != 11) {
                    ToastUtils.showToast("手机号码格式错误");
                } else {
                    v.setEnabled(false);
                    countDownTimer.start();
                    String phoneText = phoneEdit.getText().toString().trim();
                    OkHttpUtils.post().url("https://api.example/app/login/askSMS.htm")
                            .addParams("phone", phoneText)
                            .addParams("type", "1")
                            .build()
                            .execute(new StringCallback() {
                                // On failure the send view is restored and the countdown
                                // cancelled, undoing the lock taken before the request.
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    sendCodeView.setEnabled(true);
                                    sendCodeView.setText("获取验证码");
                                    countDownTimer.cancel();
                                    ToastUtils.showToast("当前网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====", "==短信验证返回信息===" + response);
                                    // Only code 200 keeps the countdown running. Codes 0, 1, 2 and
                                    // 4 restore the send view, cancel the timer and show the
                                    // server's msg. Any other code leaves the countdown to run
                                    // out, after which onFinish re-enables the view.
                                    final BeanSendVerifycode bean = new Gson().fromJson(response, BeanSendVerifycode.class);
                                    if (bean.getCode().equals("200")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast("验证码发送成功");

                                            }
                                        });

                                    } else if (bean.getCode().equals("0")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("1")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("2")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });

                                    } else if (bean.getCode().equals("4")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCodeView.setEnabled(true);
                                                sendCodeView.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(bean.getMsg());
                                            }
                                        });
                                    }
                                }


                            });


                }

            }
        });


    }


    /**
     * Toggles password visibility on each tap of the eye icon, flipping passwordHidden and
     * swapping the icon to match the new state.
     */
    public void setmShowPWD() {
        showPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHidden) {
                    //show password
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                    showPwdButton.setImageResource(R.drawable.btn_show720);
                } else {
                    //hide password
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                    showPwdButton.setImageResource(R.drawable.btn_hide720);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking is repeated here because this screen extends AppCompatActivity directly
        // and does not inherit BaseActivity's calls.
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
        // Cancelling the timer stops further ticks from updating sendCodeView once the activity is
        // gone.
        countDownTimer.cancel();
    }
}
