/*
 * Robolectric tests drive the app through AppDriver from the splash screen, through the social
 * sign-in button, into the settings page, and check which account links that page shows and
 * changes. They run against a StubServer this class starts for itself on a port the server
 * reports. The class swaps that server's address into the "miaocai.server" system property before
 * any test runs and puts the earlier value back afterwards. Each test begins with
 * Pages.freshStart. The last test stops the server partway through and starts a new one in its
 * finally block, so the class teardown always has a live server to stop.
 */
package com.lormevik.miaocai.side;

import static com.lormevik.miaocai.AppDriver.prefs;
import static com.lormevik.miaocai.side.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.lormevik.miaocai.AppDriver;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.fragment.BindPhoneFragment;
import com.lormevik.miaocai.fragment.SettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * Linking accounts in the settings, and a profile save or phone link that fails. The stand-in's QQ,
 * WeChat and Weibo sign-ins always give the same account, so these tests keep a stand-in of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLinksTest {

    /**
     * The server these tests talk to. The failure test replaces it, so teardown stops whichever
     * instance is current.
     */
    private static StubServer own;
    /**
     * The property value that was in place before this class changed it, restored in teardown.
     */
    private static String shared;

    @BeforeClass
    public static void backend() {
        AppDriver.useStubServer();
        // Read only after AppDriver.useStubServer() returns, so this holds whatever value that
        // call leaves.
        shared = System.getProperty("miaocai.server");
        // Asks for port 0, and the URL below is built from getPort(), so the real port comes from
        // the server itself.
        own = StubServer.start(0);
        System.setProperty("miaocai.server", "http://127.0.0.1:" + own.getPort());
    }

    @AfterClass
    public static void sharedBackend() {
        // Stops the current server before the property goes back, so no request from this class
        // can reach the shared address.
        own.stop();
        System.setProperty("miaocai.server", shared);
    }

    @Before
    public void start() throws Exception {
        freshStart();
    }

    private static AppDriver qqUserInSettings() {
        // Signs in with the social button from a fresh launch and ends on SettingFragment, so the
        // user's first link is the QQ one.
        AppDriver app = AppDriver.launch(SplashActivity.class).waitForActivity(LoginActivity.class, 10000);
        app.click(R.id.QQ_login).waitForActivity(MainActivity.class, 10000).settle(300);
        return app.click(R.id.rl_setting).waitFor(onTop(app, SettingFragment.class), 3000);
    }

    @Test
    public void aQqUserLinksAPhoneWeChatAndWeibo() {
        AppDriver app = qqUserInSettings();
        // The platform the user signed in with is shown as linked, and the phone is not.
        assertTrue(app.current.findViewById(R.id.QQ_iv).isSelected());
        assertFalse(app.current.findViewById(R.id.phone_iv).isSelected());
        app.click(R.id.phone_iv).waitFor(onTop(app, BindPhoneFragment.class), 3000);
        // Requests a code for the number and waits for the success message before filling in the
        // rest of the form.
        app.type(R.id.phone_num, "13800010110").click(R.id.verifyCode_tv).waitForText("验证码发送成功", 3000);
        // A wrong code is refused with a toast, and the form stays open for a second try.
        app.type(R.id.register_pwd, "pw").type(R.id.verifyCode, "000000").click(R.id.registerBTN).settle(300);
        assertEquals("验证码错误", toast());
        // The code the server issued for this number; the link succeeds and returns to the
        // settings page.
        app.type(R.id.verifyCode, AppDriver.smsCode("13800010110")).click(R.id.registerBTN);
        app.waitFor(onTop(app, SettingFragment.class), 3000);
        assertEquals("关联手机号码成功", toast());
        assertTrue(app.current.findViewById(R.id.phone_iv).isSelected());
        // Each remaining platform shows as linked straight after its tap.
        for (int platform : new int[]{R.id.Wechat_iv, R.id.sinaWeibo_iv}) {
            app.settle(600).click(platform).settle(300);
            assertTrue(app.current.findViewById(platform).isSelected());
        }
        // The links are also kept in the app's preferences under one flag per platform.
        assertTrue(prefs().getBoolean("IsBind_Wechat", false) && prefs().getBoolean("IsBind_Sinaweibo", false));
        // Tapping a platform that is already linked gives a refusal toast instead of undoing the
        // link.
        app.settle(600).click(R.id.Wechat_iv).settle(300);
        assertEquals("该账号微信已经绑定", toast());
        // The fragment is kept before leaving it, because after back() the top page is a different
        // one.
        Fragment settings = top(app);
        back(app);
        assertFalse(EventBus.getDefault().isRegistered(settings));
    }

    @Test
    public void linkingAQqAccountThatHasItsOwnUserIsRefused() throws Exception {
        // Signing out needs the confirm dialog, and it leaves the QQ account existing on the
        // server.
        AppDriver qqUser = qqUserInSettings().click(R.id.exit_btn);
        ok(qqUser);
        qqUser.waitForActivity(LoginActivity.class, 3000);
        // A phone user then tries to link the same QQ account, which already belongs to that other
        // user.
        AppDriver app = logIn("13800010111");
        app.click(R.id.rl_setting).settle(300);
        app.click(R.id.QQ_iv).settle(300);
        assertEquals("该账号已经关联过了", toast());
        assertFalse(app.current.findViewById(R.id.QQ_iv).isSelected());
        assertFalse(prefs().getBoolean("IsBind_QQ", false));
    }

    @Test
    public void aProfileSaveOrPhoneLinkThatFailsSaysSoAndFreesTheScreen() {
        AppDriver app = qqUserInSettings();
        app.current.onBackPressed();
        app.settle(300).click(R.id.tv_user_name).settle(300);
        // A token the server does not know, so the save is answered as a lapsed login.
        prefs().edit().putString("token", "expired").commit();
        saveProfile(app);
        assertEquals("登录已失效，请重新登录", toast());
        // The progress dialog is closed after the failure, so the screen can be used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the server down, every later request fails at the network level.
        own.stop();
        try {
            saveProfile(app);
            app.waitForText("网络异常，请稍后重试", 3000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            back(app);
            app.click(R.id.rl_setting).settle(300).click(R.id.phone_iv).settle(300);
            app.type(R.id.phone_num, "13900180001").click(R.id.verifyCode_tv).waitForText("网络异常，请稍后重试", 3000);
            // After a failed code request the send button is enabled again, so the user can retry.
            assertTrue(app.current.findViewById(R.id.verifyCode_tv).isEnabled());
            // Clears the toast from the code request, so the wait below can only be met by the
            // link attempt's own message.
            ShadowToast.reset();
            app.type(R.id.register_pwd, "pw").type(R.id.verifyCode, "123456").click(R.id.registerBTN);
            app.waitForText("网络异常，请稍后重试", 3000);
        } finally {
            // A new server and address, so teardown and later tests have a live backend even if an
            // assertion above failed.
            own = StubServer.start(0);
            System.setProperty("miaocai.server", "http://127.0.0.1:" + own.getPort());
        }
    }

    /**
     * Fires the tick item in the top page's toolbar menu, as a tap on the save action would.
     */
    private static void saveProfile(AppDriver app) {
        ((Toolbar) top(app).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.tick_item, 0);
        app.settle(300);
    }
}
