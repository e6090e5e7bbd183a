/*
 * Fetches the signed-in user's profile with the stored token and caches gender, birthday, address
 * and income in preferences. It then opens MainActivity and finishes the calling activity. If the
 * server answers with code "3", it saves a profile with default values under the stored loginId
 * and nickname. When that save succeeds, it caches the same defaults; when the save also answers
 * "3", it sends the user to LoginActivity. Network errors still lead to MainActivity. The context
 * must be an AppCompatActivity, because every navigation and preference call goes through it.
 */
package com.lormevik.miaocai.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.model.BeanGetPersonalInfo;
import com.lormevik.miaocai.model.BeanNewCreatInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 获取个人信息
 */

public class PersonalInfoLoader {
    /**
     * These static fields keep the last values read from preferences and are shared by every call.
     */
    private static String token;
    private static int loginId;
    private static String nickname;

    public static void getpersonalInformation(Context context) {
        // Any other context yields null, and the preference read below then fails, so callers must
        // pass an AppCompatActivity.
        final AppCompatActivity activity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
        // If no token is stored, an empty string is sent.
        token = PrefUtils.getString(activity,"token","");
        OkHttpUtils.post()
                .url("https://api.example/app/user/getUserInfo.htm")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    // On a network failure a toast is shown, but the flow still moves on to the
                    // main screen.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("获取用户信息失败");
                        Intent intent = new Intent(activity,MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("beanGetPersonalInfo", "onResponse: "+response);
                        // The response code is compared as a string. Codes other than "200" and
                        // "3" cause no navigation, so the calling activity stays open.
                        BeanGetPersonalInfo beanGetPersonalInfo = new Gson().fromJson(response,BeanGetPersonalInfo.class);
                        if (beanGetPersonalInfo.getCode().equals("200")){
                            PrefUtils.putString(activity,"uGender",beanGetPersonalInfo.getUser().getUGender());
                            PrefUtils.putString(activity,"uBirthday",beanGetPersonalInfo.getUser().getUBirthday());
                            PrefUtils.putString(activity,"uAdd",beanGetPersonalInfo.getUser().getUAdd());
                            // Concatenating with an empty string turns the income into text,
                            // whatever numeric type the getter returns.
                            PrefUtils.putString(activity,"uIncome",beanGetPersonalInfo.getUser().getUIncome()+"");
                            Log.d("beanGetPersonalInfo", "获取个人信息成功");

                            // The profile values are committed before MainActivity starts.
                            // PrefUtils writes synchronously, so the new screen can read them.
                            Intent intent = new Intent(activity,MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();

                        }else if (beanGetPersonalInfo.getCode().equals("3")){
                            // If no loginId is stored, 0 is sent.
                            loginId = PrefUtils.getInt(activity,"loginId",0);
                            nickname = PrefUtils.getString(activity,"user_nickname" ,"");
                            // These default values must stay in step with the ones cached after a
                            // successful save below.
                            OkHttpUtils.post()
                                    .url("https://api.example/app/user/saveUserInfo.htm")
                                    .addParams("loginId", loginId+"")
                                    .addParams("uIncome", "0")
                                    .addParams("uName", nickname)
                                    .addParams("uGender", "男")
                                    .addParams("uBirthday", "2000-01-01")
                                    .addParams("uAdd", "浙江省杭州市")
                                    .build()
                                    .execute(new StringCallback() {
                                        // If the save request fails, MainActivity opens without
                                        // any profile values being cached.
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Intent intent = new Intent(activity,MainActivity.class);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            BeanNewCreatInfo beanNewCreatInfo = new Gson().fromJson(response,BeanNewCreatInfo.class);
                                            // Defaults are cached only after the server confirms
                                            // the save.
                                            if (beanNewCreatInfo.getCode().equals("200")){
                                                Log.d("beanNewCreatInfo", "用户信息已创建");
                                                PrefUtils.putString(activity,"uGender","男");
                                                PrefUtils.putString(activity,"uBirthday","2000-01-01");
                                                PrefUtils.putString(activity,"uAdd","浙江省杭州市");
                                                PrefUtils.putString(activity,"uIncome","0");
                                                Intent intent = new Intent(activity,MainActivity.class);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }else if (beanNewCreatInfo.getCode().equals("3")){
                                                Log.d("beanNewCreatInfo", "用户信息创建失败");
                                                Intent intent = new Intent(activity,LoginActivity.class);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }
                                        }
                                    });
                        }
                    }
                });
    }
}
