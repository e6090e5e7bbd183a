/*
 * Signs a user in from a full-screen form, either with an 11-character account and a password or
 * through a QQ, WeChat or Sina Weibo account fetched with ShareSDK. The password path posts the
 * account and password to the doLogin endpoint. Each social path first posts the platform
 * identifier and a type tag to the thirdPartyReg endpoint, and only when that returns code "200"
 * posts the same identifier to doLogin. A successful login stores session values and bound-account
 * flags through PrefUtils, then hands control to PersonalInfoLoader. All four paths share one
 * progress-dialog field, which each attempt replaces and onStop dismisses.
 */
package com.lormevik.miaocai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.util.PersonalInfoLoader;
import com.lormevik.miaocai.util.NetworkUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.StringUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.BeanLogin;
import com.lormevik.miaocai.model.BeanThirdRegister;
import com.lormevik.miaocai.widget.LoginEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Activity holding the login form, the register and find-password links, and three social login
 * images. Every listener is attached once in onCreate. The only state kept between clicks is the
 * view references and the shared progress dialog.
 */
public class LoginActivity extends AppCompatActivity {


    /**
     * View references assigned by initView. The setm... methods dereference them, so initView has
     * to run before any of them.
     */
    private Button loginButton;
    private TextView registerTextView;
    private Button findPwdButton;
    private ImageView qqLoginImage;
    private ImageView wechatLoginImage;
    private ImageView xinlangLoginImage;
    /**
     * Account and password inputs, read and trimmed only when the login button is clicked.
     */
    private LoginEditText accountEditText;
    private LoginEditText pwdEditText;
    /**
     * Progress dialog shared by all login paths. Each attempt assigns a new instance here, so
     * later dismiss calls act on the most recent one, and onStop closes whatever is current. It
     * stays null until the first attempt creates one.
     */
    private SweetAlertDialog loadingDialog;
    /**
     * Handle to the private app_config preference file, opened in onCreate; the session values
     * below are written through PrefUtils instead.
     */
    private SharedPreferences appConfigPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets and masks FLAG_FULLSCREEN together, which hides the status bar for this window
        // before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // MODE_PRIVATE creates the file on first use and keeps it readable only by this app.
        appConfigPrefs = getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Debug output of two stored values; the second argument is the default returned when the
        // key is absent, so a fresh install logs the defaults.
        Log.d("test_info", PrefUtils.getString(this, "version", "1.0"));
        Log.d("test_info", PrefUtils.getString(this, "newdownloadurl", "www"));
        // initView must come before the setm... calls, because they attach listeners to the fields
        // it assigns; calling them first would throw a NullPointerException.
        initView();
        // Each of these calls only registers listeners; no network work starts until the user
        // taps.
        setmLoginButton();
        setmRegistButton();
        setmFindButton();
        setmQQimage();
        setmWeChatimage();
        setmXinlang_login();
    }

    /**
     * Looks up each widget of activity_login by id and casts it. The casts assume the layout
     * declares these widget types; a different type would fail here with a ClassCastException.
     */
    public void initView() {
        loginButton = (Button) findViewById(R.id.login_btn);
        registerTextView = (TextView) findViewById(R.id.register_tv);
        findPwdButton = (Button) findViewById(R.id.find_PWD_btn);
        qqLoginImage = (ImageView) findViewById(R.id.QQ_login);
        wechatLoginImage = (ImageView) findViewById(R.id.wechat_login);
        xinlangLoginImage = (ImageView) findViewById(R.id.xinlang_login);
        accountEditText = (LoginEditText) findViewById(R.id.account);
        pwdEditText = (LoginEditText) findViewById(R.id.pwd);
    }

    /**
     * Wires the password login button with a touch listener for press feedback and a click
     * listener that validates input, checks connectivity, posts the credentials and handles the
     * reply.
     */
    public void setmLoginButton() {
        loginButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only DOWN and UP change the label colour, grey while pressed and white after
                // release. Other actions such as MOVE leave it unchanged.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    loginButton.setTextColor(Color.GRAY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    loginButton.setTextColor(Color.WHITE);
                }
                // Returning false leaves the event unconsumed, so the button keeps its normal
                // press handling and the click listener below still fires.
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("=====", "==点击===onClcik");
                // Both inputs are trimmed, so whitespace-only entries count as empty and
                // surrounding spaces are never sent to the server.
                final String account = accountEditText.getText().toString().trim();
                final String password = pwdEditText.getText().toString().trim();
                // The single bar is a non-short-circuit OR. Both checks always run, and the toast
                // appears if either field is empty.
                if (StringUtils.isEmpty(account) | StringUtils.isEmpty(password)) {
                    ToastUtils.showToast("账号名或密码为空");
                } else {
                    // Only the length is checked. Any 11-character account goes on, while a 10- or
                    // 12-character entry gets the format toast and no request is sent.
                    if (account.length() == 11) {
                        // Connectivity is checked before the dialog is built, so an offline tap
                        // only shows the network toast and creates no dialog.
                        if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                            // A fresh progress dialog that the user cannot cancel replaces the
                            // shared field; both callbacks below dismiss it.
                            loadingDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);

                            loadingDialog.setTitleText("正在登录...");
                            loadingDialog.setCancelable(false);
                            // Takes the bar colour from a resource in the SweetAlert library's R
                            // class rather than from this app's resources.
                            loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                            loadingDialog.show();
                            // Form POST sending the account as phone and the password as pwd. The
                            // reply arrives later in the callback, so the click handler returns
                            // straight away.
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/app/login/doLogin.htm")
                                    .addParams("phone", account)
                                    .addParams("pwd", password)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // On a transport failure the dialog closes and a
                                            // generic network-error toast appears; nothing is
                                            // stored.
                                            e.printStackTrace();
                                            loadingDialog.dismiss();
                                            ToastUtils.showToast("当前网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // The dialog is dismissed before parsing, so it closes
                                            // whichever code comes back.
                                            loadingDialog.dismiss();
                                            final BeanLogin login;
                                            Gson gson = new Gson();
                                            // Parses the whole body into BeanLogin. The branches
                                            // below expect a non-null code and compare it as text,
                                            // not as a number.
                                            login = gson.fromJson(response, BeanLogin.class);
                                            if (login.getCode().equals("200")) {
                                                // Code "200" means success. The typed account, not a
                                                // name from the server, is saved as user_nickname.
                                                PrefUtils.putString(LoginActivity.this, "user_nickname", account);
                                                // 记录已绑定的账号
                                                String qq = login.getQQ();
                                                String wx = login.getWX();
                                                String xl = login.getXL();
                                                // Bound flags are only ever set to true here. An
                                                // empty QQ, WX or XL field leaves whatever value was
                                                // stored earlier.
                                                if (!StringUtils.isEmpty(qq)) {
                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);

                                                }
                                                if (!StringUtils.isEmpty(wx)) {
                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);

                                                }
                                                if (!StringUtils.isEmpty(xl)) {
                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                }
                                                // A password login marks the phone as bound
                                                // unconditionally.
                                                PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                // On success the server's msg field holds the
                                                // session value, which is stored under token;
                                                // loginId is stored alongside it.
                                                PrefUtils.putString(LoginActivity.this, "token", login.getMsg());
                                                PrefUtils.putInt(LoginActivity.this, "loginId", login.getLoginId());
                                                // Both budgets are stored as the string form of the
                                                // getter's result, produced by concatenating an
                                                // empty string.
                                                PrefUtils.putString(LoginActivity.this, "budget", login.getTotalBudget() + "");
                                                PrefUtils.putString(LoginActivity.this, "remain_budget", login.getBudget() + "");
                                                // PersonalInfoLoader takes over from here. The
                                                // dialog is already closed, and this method does not
                                                // finish the activity itself.
                                                PersonalInfoLoader.getpersonalInformation(LoginActivity.this);
                                            } else if (login.getCode().equals("2")) {
                                                // The toast is posted through runOnUiThread, so it
                                                // runs on the main thread whichever thread delivered
                                                // the response.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast(login.getMsg());
                                                    }
                                                });

                                            } else if (login.getCode().equals("5")) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast(login.getMsg());
                                                    }
                                                });

                                            } else if (login.getCode().equals("6")) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast(login.getMsg());
                                                    }
                                                });

                                            }
                                        }
                                    });
                        } else {
                            // Reached when the account length is right but no network is
                            // available.
                            ToastUtils.showToast("当前网络错误");
                        }
                    } else {
                        // Reached for any non-empty account whose trimmed length is not 11.
                        ToastUtils.showToast("账号长度格式不正确");
                    }
                }

            }
        });
    }

    /**
     * Wires the register link with the same press-feedback pattern as the login button, and a
     * click that opens RegisterActivity.
     */
    public void setmRegistButton() {
        registerTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Colours are parsed from hex strings on every touch, one while the finger is
                    // down and another after release.
                    registerTextView.setTextColor(Color.parseColor("#5c8bf6"));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    registerTextView.setTextColor(Color.parseColor("#9d9ebb"));
                }
                // Not consuming the touch lets the click listener below still fire.
                return false;
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // finish() removes the login screen, so pressing back from registration does not
                // return here. The find-password link below does not finish.
                finish();
            }
        });
    }

    /**
     * Same press-feedback pattern as the register link, but the click opens FindPasswordActivity
     * and keeps this screen on the back stack.
     */
    public void setmFindButton() {
        findPwdButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    findPwdButton.setTextColor(Color.parseColor("#5c8bf6"));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    findPwdButton.setTextColor(Color.parseColor("#9d9ebb"));
                }
                return false;
            }
        });

        findPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Starts QQ sign-in through ShareSDK and chains the registration and login requests once the
     * platform reports the user.
     */
    public void setmQQimage() {
        qqLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offline tap only shows the network toast and never opens QQ authorisation.
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    Log.d("****icon_url*****", "token::");
                    // Gets the QQ platform object from ShareSDK using the application context
                    // rather than the activity.
                    Platform qq = ShareSDK.getPlatform(LoginActivity.this.getApplication(), QQ.NAME);
                    qq.SSOSetting(false);
                    // removeAccount runs before showUser, clearing the platform's stored account
                    // so the lookup starts without cached credentials.
                    qq.removeAccount();
                    // showUser(null) asks for the authorised user's own profile. The outcome is
                    // reported through the PlatformActionListener set on the next line.
                    qq.showUser(null);
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Reads the display name, user id and avatar from the platform
                            // database. For QQ, the user id is the value sent to the server as
                            // token.
                            String name = platform.getDb().getUserName();
                            final String token = platform.getDb().getUserId();
                            final String icon_url = platform.getDb().getUserIcon();
                            Log.d("****Login*****", "user::" + PrefUtils.getString(App.getInstance(), "QQ_username", ""));
                            Log.d("****Login*****", "token::");
                            Log.d("****icon_url*****", "token::" + icon_url);
                            // First request: registers or looks up the third-party account, with
                            // type QQ naming the platform.
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/app/login/thirdPartyReg.htm")
                                    .addParams("token", token)
                                    .addParams("type", "QQ")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d("loginactivity", "无响应");
                                            // A failure here happens before any dialog is created
                                            // for this attempt, so only the toast is shown.
                                            ToastUtils.showToast("当前网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // The progress dialog is created only once the
                                            // registration call answers, and stays up during the
                                            // doLogin call that follows.
                                            loadingDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);

                                            loadingDialog.setTitleText("正在登录...");
                                            loadingDialog.setCancelable(false);
                                            loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                                            loadingDialog.show();
                                            Log.d("loginactivity", "有响应");
                                            final BeanThirdRegister register;
                                            Gson gson = new Gson();
                                            register = gson.fromJson(response, BeanThirdRegister.class);
                                            // Only code "200" goes on to login; any other code
                                            // closes the dialog and shows the server's msg.
                                            if (register.getCode().equals("200")) {
                                                // Second request: logs in with the same identifier
                                                // as its only parameter; no password is sent on this
                                                // path.
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://api.example/app/login/doLogin.htm")
                                                        .addParams("token", token)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                loadingDialog.dismiss();
                                                                ToastUtils.showToast("当前网络错误");
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                // The WX, phone and XL values are read before the
                                                                // code check but used only on success.
                                                                BeanLogin login = new Gson().fromJson(response, BeanLogin.class);
                                                                String wx = login.getWX();
                                                                String tel = login.getPhone();
                                                                String xl = login.getXL();
                                                                if (login.getCode().equals("200")) {
                                                                    // The QQ display name, not an account, is saved as
                                                                    // user_nickname.
                                                                    PrefUtils.putString(LoginActivity.this, "user_nickname", name);
                                                                    // token first gets the server's msg here, then is
                                                                    // written again further down with the QQ user id
                                                                    // through the application instance.
                                                                    PrefUtils.putString(LoginActivity.this, "token", login.getMsg());
                                                                    PrefUtils.putInt(LoginActivity.this, "loginId", login.getLoginId());
                                                                    PrefUtils.putString(LoginActivity.this, "budget", login.getTotalBudget() + "");
                                                                    PrefUtils.putString(LoginActivity.this, "remain_budget", login.getBudget() + "");

                                                                    if (!StringUtils.isEmpty(wx)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);

                                                                    }
                                                                    // A non-empty phone in the reply marks the phone as
                                                                    // bound; an empty one leaves the earlier flag alone.
                                                                    if (!StringUtils.isEmpty(tel)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                                    }
                                                                    if (!StringUtils.isEmpty(xl)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                                    }
                                                                    // The QQ binding is set unconditionally because this
                                                                    // login came through QQ.
                                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);

                                                                    PrefUtils.putString(App.getInstance(), "token", token);
                                                                    // The QQ name and avatar URL go under QQ-specific
                                                                    // keys, stored through the application instance.
                                                                    PrefUtils.putString(App.getInstance(), "QQ_username", name);
                                                                    PrefUtils.putString(App.getInstance(), "QQ_icon_url", icon_url);
                                                                    // Hands over to PersonalInfoLoader with the dialog
                                                                    // still open.
                                                                    PersonalInfoLoader.getpersonalInformation(LoginActivity.this);
                                                                } else {
                                                                    // A failed login closes the dialog and shows msg;
                                                                    // nothing is stored.
                                                                    loadingDialog.dismiss();
                                                                    ToastUtils.showToast(login.getMsg());
                                                                }

                                                            }
                                                        });
                                            } else {
                                                loadingDialog.dismiss();
                                                ToastUtils.showToast(register.getMsg());
                                            }
                                        }
                                    });

                        }

                        // ShareSDK errors and cancellations are not handled, so the user sees no
                        // toast, and no dialog exists yet to close.
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });

                } else {
                    ToastUtils.showToast("当前网络错误");
                }

            }
        });
    }

    /**
     * WeChat version of the QQ flow: the same two requests with type WX, the WeChat user id as
     * token, and Wechat-prefixed keys for name and avatar.
     */
    public void setmWeChatimage() {
        wechatLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only the toast appears and WeChat authorisation is not
                // started.
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    Log.d("*****", "dianjile");
                    Platform wechat = ShareSDK.getPlatform(LoginActivity.this.getApplication(), Wechat.NAME);
                    wechat.SSOSetting(false);
                    // Clears the stored WeChat account before asking for the profile, as in the QQ
                    // flow.
                    wechat.removeAccount();
                    wechat.showUser(null);

                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            String name = platform.getDb().getUserName();
                            // For WeChat, the user id from the platform database is the identifier
                            // sent as token.
                            final String token = platform.getDb().getUserId();
                            final String icon_url = platform.getDb().getUserIcon();
                            // type WX tells the registration endpoint which platform the
                            // identifier belongs to.
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/app/login/thirdPartyReg.htm")
                                    .addParams("token", token)
                                    .addParams("type", "WX")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            e.printStackTrace();
                                            Log.d("loginactivity", "wu");
                                            // Registration failed at the transport level before
                                            // any dialog existed for this attempt, so only the
                                            // toast is shown.
                                            ToastUtils.showToast("当前网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // The dialog appears only after registration replies
                                            // and covers the doLogin request.
                                            loadingDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);

                                            loadingDialog.setTitleText("正在登录...");
                                            loadingDialog.setCancelable(false);
                                            loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                                            loadingDialog.show();
                                            Log.d("loginactivity", "有响应");
                                            final BeanThirdRegister register;
                                            Gson gson = new Gson();
                                            register = gson.fromJson(response, BeanThirdRegister.class);
                                            // A code other than "200" closes the dialog and shows
                                            // the registration msg without attempting login.
                                            if (register.getCode().equals("200")) {
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://api.example/app/login/doLogin.htm")
                                                        .addParams("token", token)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                loadingDialog.dismiss();
                                                                ToastUtils.showToast("当前网络错误");
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                BeanLogin login = new Gson().fromJson(response, BeanLogin.class);
                                                                if (login.getCode().equals("200")) {
                                                                    // The WeChat name becomes user_nickname. The QQ,
                                                                    // phone and XL fields of the reply decide the other
                                                                    // binding flags.
                                                                    PrefUtils.putString(LoginActivity.this, "user_nickname", name);
                                                                    String qq = login.getQQ();
                                                                    String tel = login.getPhone();
                                                                    String xl = login.getXL();
                                                                    // Stores the server's msg as token; it is
                                                                    // overwritten with the WeChat user id a few lines
                                                                    // below.
                                                                    PrefUtils.putString(LoginActivity.this, "token", login.getMsg());
                                                                    //将用户的登录日志ID存到手机本地
                                                                    PrefUtils.putInt(LoginActivity.this, "loginId", login.getLoginId());
                                                                    PrefUtils.putString(LoginActivity.this, "budget", login.getTotalBudget() + "");
                                                                    PrefUtils.putString(LoginActivity.this, "remain_budget", login.getBudget() + "");
                                                                    if (!StringUtils.isEmpty(qq)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);

                                                                    }
                                                                    if (!StringUtils.isEmpty(tel)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                                    }
                                                                    if (!StringUtils.isEmpty(xl)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                                    }
                                                                    // The WeChat binding is always set on this path.
                                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);
                                                                    // The later write of token wins, so after this step
                                                                    // token holds the WeChat user id rather than the
                                                                    // server msg.
                                                                    PrefUtils.putString(App.getInstance(), "token", token);
                                                                    PrefUtils.putString(App.getInstance(), "Wechat_username", name);
                                                                    PrefUtils.putString(App.getInstance(), "Wechat_icon_url", icon_url);

                                                                    PersonalInfoLoader.getpersonalInformation(LoginActivity.this);
                                                                } else {
                                                                    // Login rejected: the dialog closes and the server
                                                                    // msg is shown.
                                                                    loadingDialog.dismiss();
                                                                    ToastUtils.showToast(login.getMsg());
                                                                }

                                                            }
                                                        });
                                            } else {
                                                loadingDialog.dismiss();
                                                ToastUtils.showToast(register.getMsg());
                                            }
                                        }
                                    });


                        }

                        // Authorisation errors and cancellations are not handled; the user gets no
                        // message.
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }


                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });

                } else {
                    ToastUtils.showToast("当前网络错误");
                }

            }
        });
    }

    /**
     * Sina Weibo flow with type XL. Unlike QQ and WeChat, it sends the platform's access token
     * rather than the user id, and stores no name or avatar keys.
     */
    public void setmXinlang_login() {
        xinlangLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    Platform xinlang = ShareSDK.getPlatform(LoginActivity.this.getApplication(), SinaWeibo.NAME);
                    xinlang.SSOSetting(false);
                    xinlang.removeAccount();
                    // Same sequence as the other platforms: the stored account is cleared, then
                    // the user profile is requested.
                    xinlang.showUser(null);
                    xinlang.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            String name = platform.getDb().getUserName();
                            // getToken returns the authorisation token held in the platform
                            // database, so this flow sends a different kind of value than the
                            // other two.
                            final String token = platform.getDb().getToken();
                            platform.getDb().getUserIcon();
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/app/login/thirdPartyReg.htm")
                                    .addParams("token", token)
                                    .addParams("type", "XL")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // No dialog exists yet for this attempt, so only the
                                            // toast is shown.
                                            ToastUtils.showToast("当前网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // The dialog is created once registration replies, and
                                            // closed on any failure below.
                                            loadingDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);

                                            loadingDialog.setTitleText("正在登录...");
                                            loadingDialog.setCancelable(false);
                                            loadingDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
                                            loadingDialog.show();
                                            Log.d("loginactivity", "有响应");
                                            final BeanThirdRegister register;
                                            Gson gson = new Gson();
                                            register = gson.fromJson(response, BeanThirdRegister.class);
                                            // Only code "200" continues to the login request; any
                                            // other code shows the registration msg.
                                            if (register.getCode().equals("200")) {
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://api.example/app/login/doLogin.htm")
                                                        .addParams("token", token)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                loadingDialog.dismiss();
                                                                ToastUtils.showToast("当前网络错误");
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                BeanLogin login = new Gson().fromJson(response, BeanLogin.class);
                                                                if (login.getCode().equals("200")) {
                                                                    // The Weibo name becomes user_nickname. The QQ,
                                                                    // phone and WX fields of the reply decide the other
                                                                    // binding flags.
                                                                    PrefUtils.putString(LoginActivity.this, "user_nickname", name);
                                                                    String qq = login.getQQ();
                                                                    String tel = login.getPhone();
                                                                    String wx = login.getWX();
                                                                    if (!StringUtils.isEmpty(qq)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);

                                                                    }
                                                                    if (!StringUtils.isEmpty(tel)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                                    }
                                                                    if (!StringUtils.isEmpty(wx)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);
                                                                    }
                                                                    // The Weibo binding is always set on this path.
                                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                                    PrefUtils.putInt(LoginActivity.this, "loginId", login.getLoginId());
                                                                    // Only the platform token is stored under token
                                                                    // here; the login reply's msg is not saved on this
                                                                    // path.
                                                                    PrefUtils.putString(App.getInstance(), "token", token);

                                                                    PrefUtils.putString(LoginActivity.this, "budget", login.getTotalBudget() + "");
                                                                    PrefUtils.putString(LoginActivity.this, "remain_budget", login.getBudget() + "");
                                                                    // Hands over to PersonalInfoLoader, as in the other
                                                                    // success branches.
                                                                    PersonalInfoLoader.getpersonalInformation(LoginActivity.this);
                                                                } else {
                                                                    // Login rejected: the dialog closes and the server
                                                                    // msg is shown.
                                                                    loadingDialog.dismiss();
                                                                    ToastUtils.showToast(login.getMsg());
                                                                }

                                                            }
                                                        });
                                            } else {
                                                loadingDialog.dismiss();
                                                ToastUtils.showToast(register.getMsg());
                                            }
                                        }
                                    });


                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        // Cancelling Weibo authorisation produces no feedback.
                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });

                } else {
                    ToastUtils.showToast("当前网络错误");
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen's resume to Umeng analytics; it is paired with the onPause call below
        // so the library can time the visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matching pause report for the analytics session started in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The field is null until the first login attempt, hence the check; otherwise the current
        // dialog is closed when the screen leaves view, even if a request is still pending.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
