package com.lormevik.miaocai.side;

import static com.lormevik.miaocai.AppDriver.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.lormevik.miaocai.AppDriver;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

/** What the side-menu tests share: a phone user logged in through the app, and the page on top. */
final class Pages {

    /** A phone with storage, whose guide was seen on an earlier run (AppDriver.launch makes the process fresh). */
    static void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().edit().putBoolean("isFirst", false).commit();
    }

    /** Registers the phone on the stand-in, then logs in from the app's start (Splash, Login). */
    static AppDriver logIn(String phone) throws IOException {
        AppDriver.registerUser(phone, "pw");
        return AppDriver.launch(SplashActivity.class).waitForActivity(LoginActivity.class, 10000).logIn(phone, "pw")
                .waitForActivity(MainActivity.class, 10000).settle(300);
    }

    static Fragment top(AppDriver app) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.mfl_main_content);
    }

    static Callable<Boolean> onTop(AppDriver app, Class<?> page) {
        return () -> page.isInstance(top(app));
    }

    /** Taps the back arrow of the page on top. */
    static void back(AppDriver app) {
        AppDriver.find(top(app).getView().findViewById(R.id.toolbar), ImageButton.class, null).performClick();
        app.settle(300);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T extends View> T inDialog(Class<T> type) {
        return AppDriver.find(dialog().getWindow().getDecorView(), type, null);
    }

    /** Confirms the dialog on top. */
    static void ok(AppDriver app) {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(300);
    }

    static String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private Pages() {
    }
}
