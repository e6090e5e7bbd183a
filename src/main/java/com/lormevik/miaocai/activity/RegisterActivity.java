/*
 * Lets a new user register with a phone number, password and SMS verification code, then logs in
 * automatically with the token the server returns. The code button validates the phone number,
 * starts a 60-second countdown that disables the button, and posts an SMS request. Any failure or
 * listed error code cancels the countdown and restores the button. The register button validates
 * the same fields, shows a modal progress dialog, posts the registration and, on code "200",
 * chains a login request. On login success the token and account data go into preferences. The
 * timer and dialog are fields shared by the click handlers and onDestroy, which cancels or
 * dismisses them.
 */
package com.lormevik.miaocai.activity;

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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.util.PersonalInfoLoader;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.StringUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.BeanLogin;
import com.lormevik.miaocai.model.BeanRegister;
import com.lormevik.miaocai.model.BeanSendVerifycode;
import com.lormevik.miaocai.widget.LoginEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends AppCompatActivity {

    private ImageView showPwdButton;
    /**
     * True while the password field is masked. It starts false, so the first tap on showPwdButton
     * switches the field to masked.
     */
    private boolean passwordHidden = false;
    private LoginEditText phoneEdit;
    private TextInputEditText pwdEdit;
    private TextInputEditText verifyCodeEdit;
    private TextView verifyCodeButton;
    private Button registerButton;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);

        toolbar=(Toolbar) findViewById(R.id.register_toolbar);
        showPwdButton = (ImageView) findViewById(R.id.showhide_pwd);
        phoneEdit = (LoginEditText)findViewById(R.id.phone_num) ;
        pwdEdit = (TextInputEditText)findViewById(R.id.register_pwd);
        verifyCodeEdit=(TextInputEditText)findViewById(R.id.verifyCode);
        verifyCodeButton = (TextView)findViewById(R.id.verifyCode_tv);
        registerButton = (Button)findViewById(R.id.registerBTN);
        // The listeners are attached only after every findViewById above, because each setter
        // dereferences these view fields inside its click handler.
        setmShowPWD();
        setTextView();
        setmRegisterButton();
        // setSupportActionBar must run before getSupportActionBar, which otherwise has no action
        // bar to return.
        setSupportActionBar(toolbar);
        // 取消掉toolbar的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back_arrow_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow closes this screen without registering.
                finish();
            }
        });
      }


    // 注册按钮：注册成功后自动登录
    public void  setmRegisterButton(){
        // Each tap re-reads the three fields, so edits made after a failed attempt are used on the
        // next one.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // phone and pwd are final because the nested network callbacks capture them; phone
              // is later saved as the nickname.
              final String phone=phoneEdit.getText().toString().trim();
          final   String pwd=pwdEdit.getText().toString().trim();
            String code = verifyCodeEdit.getText().toString().trim();
              // The single | evaluates all three emptiness checks, and any empty value stops the
              // request with one toast.
              if ((StringUtils.isEmpty(phone) | StringUtils.isEmpty(pwd) |
                      StringUtils.isEmpty(code))){
                  ToastUtils.showToast( "手机号、密码或者验证码不能为空");
              }
              else{
                  // Only the length is checked after trimming. For example, "1380013800" has 10
                  // characters and is rejected, while any 11 characters pass, including
                  // non-digits.
                  if( phone.length()!=11){
                      ToastUtils.showToast("手机号格式错误");
                  }else{
                      // A new dialog is created on every valid tap and stored in the field, so
                      // both callbacks and onDestroy can dismiss the current one.
                      progressDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE)
                              .setTitleText("正在登录...");
                      // Not cancelable, so the user cannot close it while the registration request
                      // is pending; only a callback dismisses it.
                      progressDialog.setCancelable(false);
                      progressDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                      progressDialog.show();


                      // Registration posts phone, pwd, code and the fixed type "1", which is also
                      // the type the SMS request sends.
                      OkHttpUtils
                              .post()
                              .url("https://api.server.example/youcai/login/doRegister.htm")
                              .addParams("phone",phone)
                              .addParams("pwd", pwd)
                              .addParams("code", code)
                              .addParams("type","1")
                              .build()
                              .execute(new StringCallback() {
                                  @Override
                                  public void onError(Call call, Exception e, int id) {
                                   // A network failure dismisses the dialog first, so the toast is
                                   // not hidden behind the modal progress view.
                                   progressDialog.dismiss();
                                   e.printStackTrace();
                                   ToastUtils.showToast("当前网络错误");
                                  }
                                  @Override
                                  public void onResponse(String response, int id) {
                                    // The dialog is dismissed on every response, whatever code the
                                    // server returns.
                                    progressDialog.dismiss();
                                    Log.e("=====","==onResponse===");
                                  // 转换成实体类对象
                                      Gson gson = new Gson();
                                      final BeanRegister register = gson.fromJson(response, BeanRegister.class);
                                      if (register.getCode().equals("200")) {
                                          // On code "200" the message field carries the token. It
                                          // is saved here and read back a few lines below as the
                                          // login parameter.
                                          PrefUtils.putString(RegisterActivity.this,"token",register.getMsg());

                                          // The login request runs asynchronously. The "注册成功"
                                          // toast below is shown as soon as this call is queued,
                                          // not when login finishes.
                                          OkHttpUtils
                                                  .post()
                                                  .url("https://api.server.example/youcai/login/doLogin.htm")
                                                  .addParams("token", PrefUtils.getString(RegisterActivity.this, "token", ""))
                                                  .addParams("add","洛阳")
                                                  .build()
                                                  .execute(new StringCallback() {
                                                      @Override
                                                      public void onError(Call call, Exception e, int id) {
                                                          // If login fails, only a toast appears, and nothing
                                                          // stored during registration is rolled back.
                                                          ToastUtils.showToast("当前网络错误");
                                                      }
                                                      @Override
                                                      public void onResponse(String response, int id) {
                                                          Gson gson = new Gson();
                                                          BeanLogin login = gson.fromJson(response, BeanLogin.class);
                                                          // Session data is written only on a login code of
                                                          // "200"; any other login code changes nothing and
                                                          // shows nothing.
                                                          if (login.getCode().equals("200")){
                                                              // The login response's message replaces the
                                                              // registration token under the same "token" key.
                                                              PrefUtils.putString(RegisterActivity.this,"token",login.getMsg());
                                                              PrefUtils.putInt(RegisterActivity.this, "loginId", login.getLoginId());
                                                              // The trimmed phone number becomes the stored
                                                              // nickname.
                                                              PrefUtils.putString(RegisterActivity.this, "user_nickname", phone);
                                                              PrefUtils.putBoolean(RegisterActivity.this, "IsBind_Phone", true);
                                                              // Budgets are stored as strings by concatenation;
                                                              // for example, a total budget of 1500 is saved as
                                                              // "1500".
                                                              PrefUtils.putString(RegisterActivity.this,"budget",""+login.getTotalBudget());// 总预算
                                                              PrefUtils.putString(RegisterActivity.this,"remain_budget",""+login.getBudget());
                                                              // 获取个人信息
                                                              PersonalInfoLoader.getpersonalInformation(RegisterActivity.this);

                                                          }
                                                      }
                                                  });

                                          runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  Toast.makeText(getApplication(), "注册成功", Toast.LENGTH_SHORT).show();

                                              }
                                          });
                                      } else if (register.getCode().equals("0")) {
                                          runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  ToastUtils.showToast(register.getMsg());
                                              }
                                          });

                                      } else if (register.getCode().equals("3")) {
                                          runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  ToastUtils.showToast(register.getMsg());
                                              }
                                          });
                                      }else if (register.getCode().equals("8")){

                                          runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  ToastUtils.showToast(register.getMsg());
                                              }
                                          });

                                      }else if (register.getCode().equals("5")) {
                                          runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  ToastUtils.showToast(register.getMsg());
                                              }
                                          });

                                      }
                                      else if (register.getCode().equals("4")) {
                                          runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  ToastUtils.showToast(register.getMsg());
                                              }
                                          });

                                      }
                                  }
                              });
                  }

              }
            }

        });
    }

    /**
     * Stays null until the first valid registration tap, which is why onDestroy checks it before
     * dismissing.
     */
    private SweetAlertDialog progressDialog;

    /**
     * 定时器
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // A 60-second countdown with one-second ticks. It is started by the code button, and
        // cancelled by error paths and onDestroy.
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining whole seconds become the label; for example, millisUntilFinished 42500
            // gives 42500 / 1000 = 42, shown as "42秒".
            verifyCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the button is re-enabled and gets its original label
            // back.
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setText("获取验证码");
        }
    };

    // 获取验证码按钮
    public void setTextView(){
        // Tapping the code button validates the phone number, locks the button behind the
        // countdown and requests an SMS code.
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               final String phone = phoneEdit.getText().toString().trim();

                // These are the same empty and 11-character checks the register button applies to
                // the phone number.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号不能为空");
                }else if(phone.length()!=11){
                    ToastUtils.showToast("手机号码格式错误");
                } else {
                    // The button is disabled and the countdown started before the request is sent,
                    // so repeated taps cannot send duplicate SMS requests while it is pending.
                    view.setEnabled(false);
                    countDownTimer.start();

                    // 请求发送短信验证码
                    String phoneNumber = phoneEdit.getText().toString().trim();
                    OkHttpUtils
                            .post()
                            .url("https://api.server.example/youcai/login/askSMS.htm")
                            .addParams("phone", phoneNumber)
                            .addParams("type","1")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    // On a network error the button is restored and the countdown
                                    // cancelled, so the user can retry at once instead of waiting
                                    // 60 seconds.
                                    verifyCodeButton.setEnabled(true);
                                    verifyCodeButton.setText("获取验证码");
                                    countDownTimer.cancel();
                                    ToastUtils.showToast("当前网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // 解析数据
                                    Log.e("=====","==短信验证返回信息==="+response);
                                    Gson gson = new Gson();
                                    final BeanSendVerifycode sendVerifyCode = gson.fromJson(response, BeanSendVerifycode.class);
                                    // On "200" the countdown keeps running, so the button stays
                                    // disabled until onFinish.
                                    if (sendVerifyCode.getCode().equals("200")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast("验证码发送成功");
                                            }
                                        });
                                    }
                                    else if (sendVerifyCode.getCode().equals("0")){
                                        // Codes "0", "1", "2" and "4" reset the button, cancel the
                                        // countdown and toast the server message. Any other code
                                        // leaves the countdown running with no message.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                verifyCodeButton.setEnabled(true);
                                                verifyCodeButton.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(sendVerifyCode.getMsg());
                                            }
                                        });

                                    }
                                    else if (sendVerifyCode.getCode().equals("1")){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                verifyCodeButton.setEnabled(true);
                                                verifyCodeButton.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(sendVerifyCode.getMsg());
                                            }
                                        });
                                    }
                                    else if (sendVerifyCode.getCode().equals("2")){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                verifyCodeButton.setEnabled(true);
                                                verifyCodeButton.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(sendVerifyCode.getMsg());
                                            }
                                        });

                                    }else if (sendVerifyCode.getCode().equals("4")){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                verifyCodeButton.setEnabled(true);
                                                verifyCodeButton.setText("获取验证码");
                                                countDownTimer.cancel();
                                                ToastUtils.showToast(sendVerifyCode.getMsg());
                                            }
                                        });

                                    }
                                }
                            });
                }
            }
        });

    }

    //切换密码显示/隐藏
    public void  setmShowPWD(){
        // Each tap flips between plain and masked text and swaps the icon to match passwordHidden.
        showPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHidden) {
                    // HideReturnsTransformationMethod displays the password as plain text.
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                    showPwdButton.setImageResource(R.drawable.btn_show720);
                } else {
                    // PasswordTransformationMethod masks each character.
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                    showPwdButton.setImageResource(R.drawable.btn_hide720);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause calls bracket the time this screen is
        // visible.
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
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        // Dismissing keeps an open progress dialog from outliving its window.
        countDownTimer.cancel();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
