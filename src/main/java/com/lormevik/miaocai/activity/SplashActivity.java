/*
 * Shows a splash screen, then routes the user after a fixed three-second delay. On create it
 * starts three things with no order between them: a version query keyed by package name, a banner
 * query, and NextPageThread. Both queries store their results in preferences. The thread sends the
 * user to an intro screen on first launch, to LoginActivity when no token is stored, and otherwise
 * tries a token login. The "app_config" preferences hold the first-launch flag and the token
 * presence that the thread checks.
 */
package com.lormevik.miaocai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.util.PersonalInfoLoader;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.BeanLogin;
import com.lormevik.miaocai.model.BeanUpdataVer;
import com.lormevik.miaocai.model.PopularizeContent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends AppCompatActivity {


    /**
     * The "app_config" preferences. NextPageThread reads the "isFirst" flag and the "token" value
     * from them.
     */
    private SharedPreferences preferences;

    /**
     * 按包名区分的应用类型，用于版本信息请求
     */
    private String appType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must be assigned before NextPageThread starts, because the thread reads preferences
        // after its sleep.
        preferences = getSharedPreferences("app_config", Context.MODE_PRIVATE);

        // The version check, the navigation thread and the banner load are all started here and
        // proceed independently; navigation does not wait for either request.
        checkAppVersion();

        NextPageThread nextPageThread = new NextPageThread();
        nextPageThread.start();
        loadBanner();
    }

    private void loadBanner() {
        OkHttpUtils
                .post()
                .url("http://api.server.example/youcai/banner/getBannerInfo.htm")
                .addParams("packageId", "3")
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so any banner data stored by an earlier run stays in
                    // preferences.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("SplashActivity", "onResponse: " + response);
                        Gson gson = new GsonBuilder().create();
                        // 转换成模型类
                        PopularizeContent popularizeContent = gson.fromJson(
                                response, PopularizeContent.class);
                        // On "200" the whole raw response is stored for later parsing. The popup
                        // count is parsed: an empty count gives 0, "5" gives 5, and a non-numeric
                        // value makes Integer.valueOf throw NumberFormatException.
                        if (popularizeContent.getRet().equals("200")) {
                            PrefUtils.putString(SplashActivity.this, "pop_content_json", response);
                            PrefUtils.putInt(SplashActivity.this, "index_popup_count",
                                    TextUtils.isEmpty(popularizeContent.getCount()) ? 0 :
                                            Integer.valueOf(popularizeContent.getCount()));
                        }
                    }

                });
    }

    private void checkAppVersion() {

        String packageName = SplashActivity.this.getPackageName();
        // "2" is the default, so any package name not listed in the switch is treated like the
        // base package.
        appType = "2";
        switch (packageName) {
            // Each package maps to a type code; for example, "com.lormevik.miaocai.biz" sends type
            // "5" and "com.lormevik.miaocai.fire" sends "1".
            case "com.lormevik.miaocai":
                appType = "2";
                break;
            case "com.lormevik.miaocai.fire":
                appType = "1";
                break;
            case "com.lormevik.miaocai.biz":
                appType = "5";
                break;
            case "com.lormevik.miaocai.lovely":
                appType = "4";
                break;
            case "com.lormevik.miaocai.pro":
                appType = "3";
                break;
        }
        // 请求版本信息接口
        OkHttpUtils
                .post()
                .url("http://api.server.example/youcai/about/app.htm")
                .addParams("type", appType)
                .build()
                .execute(new StringCallback() {
                    // A failed version request is ignored and leaves the previously stored values
                    // unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        final BeanUpdataVer bean = gson.fromJson(response, BeanUpdataVer.class);
                        // Only a "200" response stores the newest version name, the download link
                        // and the alternative link, each under its own preference key.
                        if (bean.getCode().equals("200")) {
                            Log.i("SplashActivity", "onResponse: " + response);
                            final String appVersionForAndroid = bean.getAppVersionForAndroid();//新版本号
                            final String downLoadUrl = bean.getDownLoadUrl();
                            //其他渠道下载链接
                            final String otherUrl = bean.getOtherUrl();
                            PrefUtils.putString(SplashActivity.this, "version", appVersionForAndroid);
                            PrefUtils.putString(SplashActivity.this, "newdownloadurl", downLoadUrl);
                            PrefUtils.putString(SplashActivity.this, "other_url", otherUrl);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A background thread that sleeps before deciding where to go, so the splash stays up without
     * blocking the main thread.
     */
    public class NextPageThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Sets the minimum splash time at three seconds; an interrupt only ends the wait
                // early.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            // A missing flag defaults to true, so a fresh install counts as a first launch.
            if (preferences.getBoolean("isFirst", true)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirst", false);
                // commit writes synchronously, so the flag is saved before the activity finishes
                // and the next launch skips the intro.
                editor.commit();
                intent.setClass(SplashActivity.this, FirstActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();

            } else {
                // 查看用户是否是登陆状态
                String token = preferences.getString("token", null);
                // Only a non-null, non-empty token triggers automatic login.
                if (token != null && token.length() >= 1) {

                    // 使用token自动登录
                    OkHttpUtils
                            .post()
                            .url("https://api.server.example/youcai/login/doLogin.htm")
                            .addParams("token", PrefUtils.getString(SplashActivity.this, "token", ""))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure still goes to MainActivity, so users with
                                    // a token can get in without a connection.
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    SplashActivity.this.startActivity(intent);
                                    SplashActivity.this.finish();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson = new Gson();
                                    BeanLogin login = gson.fromJson(response, BeanLogin.class);
                                    // On success the refreshed token and loginId are stored and
                                    // personal info is requested; this branch starts no activity
                                    // and does not finish the splash itself.
                                    if (login.getCode().equals("200")) {
                                        PrefUtils.putString(SplashActivity.this, "token", login.getMsg());
                                        PrefUtils.putInt(SplashActivity.this, "loginId", login.getLoginId());
                                        // 获取个人信息
                                        PersonalInfoLoader.getpersonalInformation(SplashActivity.this);
                                    } else {
                                        // Any non-"200" login result sends the user to
                                        // LoginActivity with the server's message.
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        SplashActivity.this.startActivity(intent);
                                        ToastUtils.showToast(login.getMsg());
                                        SplashActivity.this.finish();
                                    }
                                }
                            });

                } else {
                    // With no stored token, the user goes straight to LoginActivity.
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        }
    }

}
