package com.lormevik.miaocai;

import android.content.Context;

import com.lormevik.miaocai.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The host's launcher (README: "Start the app"): starts the app from its launcher activity under
 * Robolectric against the stand-in backend, runs it until it rests on a page, and reports the
 * page with a PNG of the screen in target/screen.png. -Dlaunch.token=T starts it as a user whose
 * last login left the token T.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void backend() {
        AppDriver.useStubServer();
    }

    @Test
    public void launch() throws Exception {
        String token = System.getProperty("launch.token");
        if (token != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                    .edit().putBoolean("isFirst", false).putString("token", token).commit();
        }
        final AppDriver app = AppDriver.launch(SplashActivity.class);
        app.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(app.current instanceof SplashActivity);
            }
        }, 20000);
        app.settle(3000);
        File png = new File("target/screen.png");
        app.screenshot(png);
        System.out.println("App at: " + app.current.getClass().getName());
        System.out.println("Shows: " + app.screenText());
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
