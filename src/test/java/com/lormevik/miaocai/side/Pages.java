package com.lormevik.miaocai.side;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lormevik.miaocai.AppDriver;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.util.ClickUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the side-menu tests share: a phone user logged in through the app, and the page on top. */
final class Pages {

    /**
     * A fresh process (no double-tap guard left from an earlier test) on a phone with storage,
     * whose guide was seen on an earlier run.
     */
    static void freshStart() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().edit().putBoolean("isFirst", false).commit();
    }

    /** A POST (GET without parameters) to the stand-in the app is pointed at. */
    static String http(String path, String... params) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("miaocai.server") + path).openConnection();
        if (params.length > 0) {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Registers the phone on the stand-in, then logs in from the app's start (Splash, Login). */
    static AppDriver logIn(String phone) throws IOException {
        http("/login/askSMS.htm", "phone", phone, "type", "1");
        http("/login/doRegister.htm", "phone", phone, "pwd", "pw", "code", AppDriver.smsCode(phone), "type", "1");
        AppDriver app = AppDriver.launch(SplashActivity.class).waitForActivity(LoginActivity.class, 10000);
        app.type(R.id.account, phone).type(R.id.pwd, "pw").click(R.id.login_btn);
        return app.waitForActivity(MainActivity.class, 10000).settle(300);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    static Fragment top(AppDriver app) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.mfl_main_content);
    }

    static Callable<Boolean> onTop(AppDriver app, Class<?> page) {
        return () -> page.isInstance(top(app));
    }

    static String text(AppDriver app, int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /** Taps the back arrow of the page on top. */
    static void back(AppDriver app) {
        find(top(app).getView().findViewById(R.id.toolbar), ImageButton.class).performClick();
        app.settle(300);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T extends View> T inDialog(Class<T> type) {
        return find(dialog().getWindow().getDecorView(), type);
    }

    /** Confirms the dialog on top. */
    static void ok(AppDriver app) {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(300);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private Pages() {
    }
}
