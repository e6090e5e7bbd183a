/*
 * Robolectric tests that drive the account screens through AppDriver. Each test launches an
 * activity, types into fields, clicks views and waits for a text or for the next activity, then
 * checks what ended up in the shared preferences or on the backend. Users are created through
 * AppDriver before the screens are used, and the correct SMS codes are read from AppDriver. The
 * answer helper rebuilds the HTTP client so that one path gets a fixed reply, which lets tests
 * make the server refuse a call.
 */
package com.lormevik.miaocai;

import static com.lormevik.miaocai.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lormevik.miaocai.activity.BindPhoneActivity;
import com.lormevik.miaocai.activity.FindPasswordActivity;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.RegisterActivity;
import com.lormevik.miaocai.fire.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Login, register, find password, third-party login, profile load and bind phone, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test in the class, so every test talks to the backend AppDriver
        // sets up here.
        AppDriver.useStubServer();
    }

    @Test
    public void phoneLoginChecksItsInputAndRefusesAWrongPassword() throws Exception {
        // The user exists, so only the password can fail on the last attempt. The first two
        // attempts use malformed input (empty account, ten digits) and expect their messages
        // within a second.
        AppDriver.registerUser("13800007111", "pw7111");
        AppDriver app = AppDriver.launch(LoginActivity.class);
        app.logIn("", "pw7111").waitForText("账号名或密码为空", 1000);
        app.logIn("1380000711", "pw7111").waitForText("账号长度格式不正确", 1000);
        app.logIn("13800007111", "wrong").waitForText("密码错误", 5000);
        assertTrue(app.current instanceof LoginActivity);
    }

    @Test
    public void phoneLoginStoresTheSessionAndTheServersProfileThenOpensMain() throws Exception {
        String token = AppDriver.registerUser("13800007112", "pw7112");
        // A profile is set on the server before login, so the values read back from preferences
        // can only have come from the server.
        AppDriver.post("/app/user/updateUserInfo.htm", "token", token,
                "uName", "x", "uGender", "女", "uBirthday", "1990-05-06", "uAdd", "南京", "uIncome", "8000");
        AppDriver.launch(LoginActivity.class).logIn("13800007112", "pw7112").waitForActivity(MainActivity.class, 10000);
        assertEquals(token, prefs().getString("token", ""));
        assertTrue(prefs().getInt("loginId", 0) > 0);
        // Joining the four values with spaces lets one assertEquals check them all.
        assertEquals("女 1990-05-06 南京 8000", prefs().getString("uGender", "") + " "
                + prefs().getString("uBirthday", "") + " " + prefs().getString("uAdd", "") + " "
                + prefs().getString("uIncome", ""));
    }

    @Test
    public void registerChecksThePhoneCountsDownAndLogsInWithTheDefaultProfile() throws Exception {
        AppDriver app = AppDriver.launch(LoginActivity.class).click(R.id.register_tv)
                .waitForActivity(RegisterActivity.class, 5000);
        app.click(R.id.verifyCode_tv).waitForText("手机号不能为空", 1000);
        app.type(R.id.phone_num, "1380000712").click(R.id.verifyCode_tv).waitForText("手机号码格式错误", 1000);
        app.type(R.id.phone_num, "13800007120").click(R.id.verifyCode_tv).waitForText("验证码发送成功", 5000);
        TextView getCode = app.current.findViewById(R.id.verifyCode_tv);
        // After sending, the code button shows a countdown and stays disabled.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isEnabled());
        app.click(R.id.registerBTN).waitForText("手机号、密码或者验证码不能为空", 1000);
        // The SMS code comes from AppDriver for this phone, so registration goes through.
        app.type(R.id.register_pwd, "pw7120").type(R.id.verifyCode, AppDriver.smsCode("13800007120"))
                .click(R.id.registerBTN).waitForActivity(MainActivity.class, 10000);
        assertEquals("13800007120", prefs().getString("user_nickname", ""));
        // No profile was set, so these must be the defaults after registration, and the server
        // must answer getUserInfo with code 200 for the new token.
        assertEquals("男 2000-01-01 浙江省杭州市", prefs().getString("uGender", "") + " "
                + prefs().getString("uBirthday", "") + " " + prefs().getString("uAdd", ""));
        String info = AppDriver.post("/app/user/getUserInfo.htm", "token", prefs().getString("token", ""));
        assertTrue(info, info.contains("\"code\":\"200\""));
    }

    @Test
    public void registerWithAWrongSmsCodeShowsTheServersMessage() {
        AppDriver app = AppDriver.launch(RegisterActivity.class);
        app.type(R.id.phone_num, "13800007121").click(R.id.verifyCode_tv).waitForText("验证码发送成功", 5000);
        // A made-up code: the server's refusal must be shown and the screen must stay on
        // RegisterActivity.
        app.type(R.id.register_pwd, "pw7121").type(R.id.verifyCode, "12345").click(R.id.registerBTN)
                .waitForText("验证码错误", 5000);
        assertTrue(app.current instanceof RegisterActivity);
    }

    @Test
    public void findPasswordSetsANewPasswordAndTheOldOneIsRefused() throws Exception {
        AppDriver.registerUser("13800007113", "old7113");
        AppDriver app = AppDriver.launch(LoginActivity.class).click(R.id.find_PWD_btn)
                .waitForActivity(FindPasswordActivity.class, 5000);
        app.type(R.id.findPassword_phone_num, "13800007113").click(R.id.findPassword_verifycode_tv)
                .waitForText("验证码已发送", 5000);
        app.type(R.id.findPassword_verifyCode, AppDriver.smsCode("13800007113")).type(R.id.findPassword_pwd, "new7113")
                .click(R.id.findPassword_makesureBTN).waitForActivity(LoginActivity.class, 5000);
        // After the reset the old password must be refused and the new one must open MainActivity.
        app.logIn("13800007113", "old7113").waitForText("密码错误", 5000);
        app.logIn("13800007113", "new7113").waitForActivity(MainActivity.class, 10000);
    }

    @Test
    public void eachThirdPartyPlatformLogsInAsItsOwnUser() {
        Set<Integer> users = new HashSet<>();
        for (int button : new int[]{R.id.QQ_login, R.id.wechat_login, R.id.xinlang_login}) {
            // Clearing preferences before each platform means the loginId read afterwards can only
            // come from that platform's login.
            prefs().edit().clear().commit();
            AppDriver.launch(LoginActivity.class).click(button).waitForActivity(MainActivity.class, 10000);
            users.add(prefs().getInt("loginId", 0));
        }
        // 0 is the default for a missing loginId, so its absence shows every login stored an id,
        // and three distinct ids show three distinct users.
        assertFalse(users.contains(0));
        assertEquals(3, users.size());
    }

    /** From now on the backend answers requests whose path ends so with this reply (as a failing server would). */
    public static void answer(String pathEnd, String reply) {
        // Wraps the current client with an interceptor: a request whose path ends in pathEnd gets
        // a 200 with reply as its JSON body and never reaches the server, while all others go on.
        // Because each call builds on the current client, replies set by earlier calls stay in
        // force.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith(pathEnd) ? chain.proceed(chain.request())
                        : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                                .message("OK").body(ResponseBody.create(MediaType.get("application/json"), reply)).build())
                .build());
    }

    @Test
    public void aRefusedThirdPartyLoginClosesItsDialogAndShowsTheServersMessage() {
        for (String refused : new String[]{"thirdPartyReg.htm", "doLogin.htm"}) {
            for (int button : new int[]{R.id.QQ_login, R.id.wechat_login, R.id.xinlang_login}) {
                ShadowToast.reset();
                AppDriver app = AppDriver.launch(LoginActivity.class);
                // The refusal targets either the registration or the login call; in every case the
                // server's msg must appear.
                answer(refused, "{\"code\":\"3\",\"msg\":\"服务器忙\"}");
                app.click(button).waitForText("服务器忙", 5000);
                // The most recently created dialog must no longer be showing once the refusal is
                // handled.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void findPasswordWithAWrongSmsCodeShowsTheServersMessage() throws Exception {
        AppDriver.registerUser("13900170001", "pw0001");
        // The phone is registered, so only the SMS code can be wrong here.
        AppDriver app = AppDriver.launch(FindPasswordActivity.class);
        app.type(R.id.findPassword_phone_num, "13900170001").click(R.id.findPassword_verifycode_tv)
                .waitForText("验证码已发送", 5000);
        app.type(R.id.findPassword_verifyCode, "12345").type(R.id.findPassword_pwd, "new0001")
                .click(R.id.findPassword_makesureBTN).waitForText("验证码错误", 5000);
    }

    @Test
    public void bindPhoneStoresThePhoneAsBound() throws Exception {
        // what a QQ login leaves: the platform id as token
        AppDriver.post("/app/login/thirdPartyReg.htm", "token", "qq-bind-phone", "type", "QQ");
        // The same value is stored as the session token before BindPhoneActivity opens.
        prefs().edit().putString("token", "qq-bind-phone").commit();
        AppDriver app = AppDriver.launch(BindPhoneActivity.class);
        app.type(R.id.phone_num, "13800007114").click(R.id.verifyCode_tv).waitForText("验证码发送成功", 5000);
        app.type(R.id.register_pwd, "pw7114").type(R.id.verifyCode, AppDriver.smsCode("13800007114"))
                .click(R.id.registerBTN).waitForActivity(MainActivity.class, 10000);
        // Binding must mark the account as bound in preferences.
        assertTrue(prefs().getBoolean("IsBind_Phone", false));
    }
}
