package com.lormevik.miaocai;

import static com.lormevik.miaocai.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.lormevik.miaocai.activity.FirstActivity;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * useStubServer returns at once when miaocai.server is already set, so only the first class to
     * run starts the in-process backend and later classes in the same JVM reuse it.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.useStubServer();
    }

    @Test
    public void firstRunGoesFromSplashToTheGuideWhoseLastPageOpensLogin() {
        // No prefs are written before launch, so Splash is expected to take its first-run branch
        // and open the guide.
        AppDriver app = AppDriver.launch(SplashActivity.class).waitForActivity(FirstActivity.class, 15000);
        ViewPager pager = app.current.findViewById(R.id.first_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 1 to 3 are turned one at a time, with a step after each so the pager's page-change
        // work runs; the guide button is then tapped on page 3, the last of the four.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            app.step();
        }
        app.click(R.id.first_button).waitForActivity(LoginActivity.class, 5000);
        // These prefs are expected to be stored during the start-up, the pop-up JSON holding the
        // banner key checked here.
        assertEquals("1.0", prefs().getString("version", null));
        assertTrue(prefs().getString("pop_content_json", "").contains("indexBanenr"));
    }

    @Test
    public void storedTokenLogsInLoadsTheProfileAndOpensMain() throws Exception {
        // registerUser returns the msg field of the register reply, and that value serves as the
        // stored token.
        String token = AppDriver.registerUser("13800007110", "pw7110");
        prefs().edit().putBoolean("isFirst", false).putString("token", token).commit();
        AppDriver.launch(SplashActivity.class).waitForActivity(MainActivity.class, 15000);
        // loginId defaults to 0 here, so a positive value shows the token login saved the user's
        // profile.
        assertTrue(prefs().getInt("loginId", 0) > 0);
        assertNotNull(prefs().getString("uGender", null));
    }

    @Test
    public void refusedOrMissingTokenOpensLogin() {
        prefs().edit().putBoolean("isFirst", false).putString("token", "token-unknown").commit();
        AppDriver.launch(SplashActivity.class).waitForActivity(LoginActivity.class, 15000)
                .waitForText("登录已失效，请重新登录", 1000);
        // With no token stored at all, Splash is expected to go straight to login; no message is
        // checked.
        prefs().edit().remove("token").commit();
        AppDriver.launch(SplashActivity.class).waitForActivity(LoginActivity.class, 15000);
    }

    @Test
    public void aServerErrorOnTheTokenLoginOpensLoginWithTheServersMessage() {
        prefs().edit().putBoolean("isFirst", false).putString("token", "token-server-error").commit();
        AppDriver app = AppDriver.launch(SplashActivity.class);
        // The answer is set after launch but before waitForActivity runs the looper; the test
        // expects the server's message to be shown on LoginActivity.
        AccountTest.answer("doLogin.htm", "{\"code\":\"500\",\"msg\":\"服务器繁忙\"}");
        app.waitForActivity(LoginActivity.class, 15000).waitForText("服务器繁忙", 1000);
    }
}
