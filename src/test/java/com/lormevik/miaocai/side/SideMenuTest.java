/*
 * Robolectric tests run the app from its start against the stub server set up by
 * AppDriver.useStubServer and cover the side menu's rows, the pages they open, the main screen's
 * update and ad dialogs, the in-app web page, profile and avatar edits, the daily reminder,
 * feedback, settings and skins. Each test begins with Pages.freshStart and logs in with a phone
 * number that no other test in this class uses. Those accounts share one server across the tests.
 * The reminder tests run PushService by hand through runServices, because Robolectric only records
 * the app's start and stop calls.
 */
package com.lormevik.miaocai.side;

import static com.lormevik.miaocai.AppDriver.prefs;
import static com.lormevik.miaocai.side.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.lormevik.miaocai.AppDriver;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.MiaoFinanceActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.fragment.BudgetFragment;
import com.lormevik.miaocai.fragment.CommunicationFragment;
import com.lormevik.miaocai.fragment.FunctionIntroduceFragment;
import com.lormevik.miaocai.fragment.MainContentFragment;
import com.lormevik.miaocai.fragment.NoteRemindFragment;
import com.lormevik.miaocai.fragment.PersonalInformationFragment;
import com.lormevik.miaocai.fragment.SettingFragment;
import com.lormevik.miaocai.fragment.ThemeChangeFragment;
import com.lormevik.miaocai.service.PushService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The side menu's pages, the main screen's dialogs and the web page, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @BeforeClass
    public static void backend() {
        // No server of its own here, unlike AccountLinksTest, so every account in this class lives
        // on the shared server.
        AppDriver.useStubServer();
    }

    @Before
    public void start() throws Exception {
        freshStart();
    }

    @Test
    public void sideMenuShowsTheUserAndOpensItsPages() throws Exception {
        AppDriver app = logIn("13800010101");
        // A new user's side menu falls back to the phone number as the name and shows the default
        // budget, reminder time and an unlinked state.
        assertEquals("13800010101", app.text(R.id.tv_user_name));
        assertEquals("3000.00", app.text(R.id.tv_budget_money));
        assertEquals("20:00", app.text(R.id.tv_remind_time));
        assertEquals("未关联", app.text(R.id.tv_linked_state));
        // Rows and pages are paired by index; both the icon and the name open the profile page.
        int[] rows = {R.id.civ_user_icon, R.id.tv_user_name, R.id.rl_pay_budget, R.id.rl_remind_tally,
                R.id.rl_suggest, R.id.rl_link_function, R.id.rl_setting};
        Class<?>[] pages = {PersonalInformationFragment.class, PersonalInformationFragment.class, BudgetFragment.class,
                NoteRemindFragment.class, CommunicationFragment.class, FunctionIntroduceFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row opens its page, and the toolbar's back arrow returns to the main content.
            app.click(rows[i]).waitFor(onTop(app, pages[i]), 3000);
            back(app);
            assertTrue(top(app) instanceof MainContentFragment);
        }
        // The finance row opens a separate activity whose web view loads the jump page from the
        // server.
        app.click(R.id.rl_miaoMinance).waitForActivity(MiaoFinanceActivity.class, 3000);
        assertEquals("记账小技巧", app.text(R.id.miao_finance_tv));
        assertTrue(shadowOf((WebView) app.current.findViewById(R.id.webview_miaoFinance)).getLastLoadedUrl()
                .endsWith("/page/jump.html"));
    }

    @Test
    public void mainScreenShowsTheAdOnceADayOffersTheUpdateAndLeavesOnDoubleBack() throws Exception {
        // Set only while logIn runs, so the update offer appears on this login, and cleared in
        // finally even if logIn throws, so no later test sees it.
        System.setProperty("stub.appVersion", "9.0");
        AppDriver app;
        try {
            app = logIn("13800010102");
        } finally {
            System.clearProperty("stub.appVersion");
        }
        assertTrue(app.screenText().contains("发现新版本，是否立即更新？"));
        // Confirming the update starts a download that is done when the file reaches 16 * 1024 =
        // 16384 bytes.
        ok(app);
        final File apk = new File(Environment.getExternalStorageDirectory(), "download/appanzhirelease.apk");
        app.waitFor(() -> apk.length() == 16 * 1024, 5000);
        // Taps the picture of the first dialog that carries the ad image view, which opens the
        // finance activity on its details page.
        adDialogs()[0].findViewById(R.id.image_dialog).performClick();
        app.waitForActivity(MiaoFinanceActivity.class, 3000);
        assertEquals("活动详情", app.text(R.id.miao_finance_tv));

        // A second launch on the same day goes straight to the main screen without logging in.
        AppDriver again = AppDriver.launch(SplashActivity.class).waitForActivity(MainActivity.class, 10000).settle(300);
        // Still one ad dialog among those shown, so this launch did not show the ad again.
        assertEquals(1, adDialogs().length);
        // The first back press only warns with a toast; the second one finishes the activity.
        again.current.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(again.current.isFinishing());
        again.current.onBackPressed();
        assertTrue(again.current.isFinishing());
    }

    /**
     * Dialogs that contain the ad image view, in the order they were shown.
     */
    private static Dialog[] adDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.image_dialog) != null)
                .toArray(Dialog[]::new);
    }

    @Test
    public void webPageSavesADownloadUnderItsTitleAndTakesAPictureForThePage() throws Exception {
        AppDriver app = logIn("13800010103");
        app.click(R.id.rl_miaoMinance).waitForActivity(MiaoFinanceActivity.class, 3000);
        WebView web = (WebView) app.current.findViewById(R.id.webview_miaoFinance);
        ShadowWebView page = shadowOf(web);
        // Calls the page's download listener directly, as the web view would for a link to an APK
        // on the server.
        page.getDownloadListener().onDownloadStart(System.getProperty("miaocai.server") + "/download/app.apk",
                "", "", "application/vnd.android.package-archive", 0);
        final File dir = new File(Environment.getExternalStorageDirectory(), "loanApk");
        // Waits until exactly one file exists in the download folder, then checks that its name
        // starts with the page title.
        app.waitFor(() -> dir.list() != null && dir.list().length == 1, 5000);
        assertTrue(dir.list()[0], dir.list()[0].startsWith("记账小技巧"));

        List<Uri> chosen = new ArrayList<>();
        // The callback passed here collects whatever URIs the app hands back to the page.
        page.getWebChromeClient().onShowFileChooser(web, files -> chosen.addAll(Arrays.asList(files)), null);
        assertTrue(app.settle(200).screenText().contains("请选择操作 | 相册 | 拍照"));
        // 拍照: the host's Android hands the camera a media URI for the file; the camera writes the picture there
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Permissions are granted up front, so choosing item 1, the camera, goes straight to the
        // camera request without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity screen = shadowOf(app.current);
        // Peeked, not taken, so the same request can be answered below.
        Intent camera = screen.peekNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Writes a two-byte file at the path the app scanned through MediaProvider.call; files[0]
        // belongs to URI number 1.
        Files.write(new File(media.files.get(0)).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        // The camera returns RESULT_OK with no data, as cameras given EXTRA_OUTPUT do, so the app
        // must take the file it asked for.
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        // The page receives a file URI for that path, not the content URI the camera was given.
        assertEquals(Arrays.asList(Uri.fromFile(new File(media.files.get(0)))), chosen);
    }

    @Test
    public void webPageStaysOnAnUnknownLinkOrKeyAndClosesAFailedDownload() throws Exception {
        AppDriver app = logIn("13900170101");
        app.click(R.id.rl_miaoMinance).waitForActivity(MiaoFinanceActivity.class, 3000);
        WebView web = (WebView) app.current.findViewById(R.id.webview_miaoFinance);
        // Starting an activity that nothing can handle now throws, as on a phone without the
        // matching app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A link with a scheme no installed app handles is consumed, so the page stays where it
        // is.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        // A key other than back leaves the activity open.
        app.current.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(app.current.isFinishing());
        // A download path the server does not serve ends in an error message, and the progress
        // dialog closes.
        shadowOf(web).getDownloadListener().onDownloadStart(System.getProperty("miaocai.server") + "/download/gone.apk",
                "", "", "application/vnd.android.package-archive", 0);
        app.waitForText("文件出错", 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webPageFileChooserAnswersThePageWhenNoPictureComesBack() throws Exception {
        AppDriver app = logIn("13900170102");
        app.click(R.id.rl_miaoMinance).waitForActivity(MiaoFinanceActivity.class, 3000);
        WebView web = (WebView) app.current.findViewById(R.id.webview_miaoFinance);
        // Granted so that item 0, the gallery, opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Round 0 cancels with no data; round 1 returns OK with a file that does not exist.
        Intent[] picked = {null, new Intent().setData(Uri.fromFile(new File("/sdcard/gone.jpg")))};
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
        List<Uri[]> answers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
            app.settle(200);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ShadowActivity screen = shadowOf(app.current);
            // Taken, not peeked, so each round answers its own gallery request.
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, results[i], picked[i]);
            // Each round adds exactly one answer, and that answer is null, so the page is not left
            // waiting.
            assertEquals(Arrays.asList(new Uri[][]{null}), answers.subList(i, answers.size()));
        }
    }

    /** The host's media provider, as far as the camera route uses it: it scans a file into a content URI. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Paths in the order they were scanned; content URI number n names files[n - 1].
         */
        final List<String> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            files.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row for the URI's number; for example, .../media/1 gives files.get(0)
            // under the requested column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{files.get(Integer.parseInt(uri.getLastPathSegment()) - 1)});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void profileEditsAreSavedOnTheServerAndTheSideMenuFollows() throws Exception {
        AppDriver app = logIn("13800010104");
        app.click(R.id.civ_user_icon).settle(300);
        app.click(R.id.nickname_relayout).settle(300);
        View confirm = app.current.findViewById(R.id.nickname_button);
        // With an empty nickname, the confirm button is disabled.
        app.type(R.id.new_nickname, "");
        assertFalse(confirm.isEnabled());
        // Surrounding spaces are trimmed before the name is shown.
        app.type(R.id.new_nickname, " 喵小二 ").click(R.id.nickname_button).settle(300);
        assertEquals("喵小二", app.text(R.id.nick_name_personal));
        app.click(R.id.birthday_layout);
        // DatePicker months start at zero, so month 4 is May, as "1990-05-06" on the server shows.
        inDialog(DatePicker.class).updateDate(1990, 4, 6);
        ok(app);
        app.click(R.id.sex_layout);
        inDialog(NumberPicker.class).setValue(1);
        ok(app);
        // The city dialog is confirmed with its default choice once it has loaded.
        app.click(R.id.city_layout).waitForText("选择城市", 5000);
        ok(app);

        uploadAvatar(app, Color.TRANSPARENT);

        ((Toolbar) top(app).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.tick_item, 0);
        // Saving returns to the main content once the server has answered.
        app.waitFor(onTop(app, MainContentFragment.class), 5000);
        assertEquals("喵小二", app.text(R.id.tv_user_name));
        // the side menu loads the new avatar from the stand-in through Picasso
        app.waitFor(() -> "PicassoDrawable".equals(((ImageView) app.current.findViewById(R.id.civ_user_icon))
                .getDrawable().getClass().getSimpleName()), 10000);
        // The server's own record shows every field edited above.
        assertTrue(AppDriver.post("/user/getUserInfo.htm", "token", prefs().getString("token", "")).contains(
                "\"uName\":\"喵小二\",\"uGender\":\"女\",\"uBirthday\":\"1990-05-06\",\"uAdd\":\"北京市东城区\""));
        // The stored avatar is checked by the first characters of its bytes as text, as
        // AppDriver.post returns them.
        assertTrue(AppDriver.post("/user/getImg/" + prefs().getInt("loginId", 0) + ".png").startsWith("\uFFFDPNG"));
    }

    /** On the profile page: picks a gallery picture, crops it to one of this colour, waits for the upload. */
    private static void uploadAvatar(AppDriver app, int colour) {
        // Clears earlier toasts, so the wait at the end can only be met by this upload.
        ShadowToast.reset();
        app.click(R.id.personal_user_icon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.choosephoto_btn).performClick();
        ShadowActivity screen = shadowOf(app.current);
        // Answers the gallery request with a picture URI; the app then starts a crop request.
        screen.receiveResult(screen.peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = screen.peekNextStartedActivityForResult().intent;
        // The crop result is a 200x200 bitmap of one colour under the "data" extra, so any pixel
        // shows which upload is displayed.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        app.waitForText("头像上传成功", 5000);
    }

    @Test
    public void eachNewAvatarShowsInTheSideMenu() throws Exception {
        AppDriver app = logIn("13800010110");
        // Two uploads in turn, so the side menu must replace a picture it already shows, not just
        // fill an empty one.
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            app.click(R.id.civ_user_icon).settle(300);
            uploadAvatar(app, colour);
            back(app);
            ImageView icon = app.current.findViewById(R.id.civ_user_icon);
            // Waits up to 10 s for the icon's top-left pixel to match the colour just uploaded.
            app.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == colour, 10000);
        }
    }

    /**
     * The running PushService, or null when it is not running; it lasts across runServices calls
     * within one test.
     */
    private ServiceController<PushService> reminder;

    /** Runs PushService as the system would for the app's startService/stopService calls. */
    private void runServices() {
        Intent start;
        // Takes every recorded start, creates the service on the first one, and delivers each as a
        // start command with start id 1.
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (reminder == null) {
                reminder = Robolectric.buildService(PushService.class, start).create();
            }
            reminder.withIntent(start).startCommand(0, 1);
        }
        // Only one recorded stop is checked, and only while the service runs; it is then destroyed
        // so that a later start creates a new one.
        if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null && reminder != null) {
            reminder.destroy();
            reminder = null;
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static String alarmTime() {
        Calendar at = Calendar.getInstance();
        // The next alarm's trigger time in local time as HH:mm; a trigger at 8 pm gives "20:00".
        at.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
        return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /** A user on the reminder page who has just switched the reminder on. */
    private AppDriver reminderOn(String phone) throws Exception {
        AppDriver app = logIn(phone);
        app.click(R.id.rl_remind_tally).settle(300);
        // The switch asks for the service, and runServices delivers that request so the alarm gets
        // set.
        app.click(R.id.switch_btn);
        runServices();
        return app;
    }

    @Test
    public void reminderSetsADailyAlarmWhoseNotificationOpensTheApp() throws Exception {
        AppDriver app = reminderOn("13800010105");
        assertEquals("开启提醒", toast());
        assertEquals("20:00", alarmTime());
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        // Fires the alarm as the system would; the service then posts the reminder notification.
        alarms().peekNextScheduledAlarm().operation.send();
        app.settle(200);
        Notification note = shadowOf((NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("主人，该记账了，喵呜！！！", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        note.contentIntent.send();
        // The notification opens the splash screen, which goes on to the main screen for the user
        // who is still logged in.
        app.waitForActivity(SplashActivity.class, 3000).waitForActivity(MainActivity.class, 10000);
    }

    @Test
    public void reminderTimeChangeMovesTheAlarmAndTheMenuAndSwitchingOffCancelsIt() throws Exception {
        AppDriver app = reminderOn("13800010106");
        app.click(R.id.noteRemind_btn);
        inDialog(TimePicker.class).setHour(7);
        inDialog(TimePicker.class).setMinute(5);
        ok(app);
        // The time change reaches the service as a new start command, which sets the alarm again.
        runServices();
        assertEquals("07:05", app.text(R.id.noteRemind_btn));
        assertEquals("07:05", app.text(R.id.tv_remind_time));
        // One alarm, so the new time replaced the old one instead of adding a second.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("07:05", alarmTime());
        app.click(R.id.switch_btn);
        runServices();
        // Switching off stops the service and leaves no alarm scheduled.
        assertEquals("关闭提醒", toast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesTheServerWithTheLoginId() throws Exception {
        AppDriver app = logIn("13800010107");
        app.click(R.id.rl_suggest).settle(300);
        // With only the problem filled in, a toast asks for both fields and nothing reaches the
        // server's console.
        app.type(R.id.option_et, "图表太小").click(R.id.submit_btn).settle(300);
        assertEquals("请填写问题以及您的联系方式哟", toast());
        assertFalse(AppDriver.console().contains("图表太小"));
        app.type(R.id.communicate_et, "qq 10107").click(R.id.submit_btn);
        app.waitFor(onTop(app, MainContentFragment.class), 5000);
        assertEquals("感谢您的反馈", toast());
        // The server logs the contact, the text and the user's login id together.
        assertTrue(AppDriver.console().contains(
                "Feedback from qq 10107: 图表太小-------该用户LoginID为→→→→→→→" + prefs().getInt("loginId", 0)));
    }

    @Test
    public void settingsShowTheLinksShareAboutThemeAndExit() throws Exception {
        AppDriver app = logIn("13800010108");
        app.click(R.id.rl_setting).settle(300);
        assertTrue(app.current.findViewById(R.id.phone_iv).isSelected());
        assertFalse(app.current.findViewById(R.id.QQ_iv).isSelected());
        // For a user who signed up by phone, the phone is linked already, and tapping it only says
        // so.
        app.click(R.id.phone_iv);
        assertEquals("电话已经绑定", toast());
        for (int platform : new int[]{R.id.qqShare_text, R.id.weixinShare_text, R.id.wechatMoment_text,
                R.id.xinlangweibo_text}) {
            app.click(R.id.share_layout);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Each share item starts a chooser wrapping a send intent whose text ends in the share
            // page, and the popup closes.
            popup.getContentView().findViewById(platform).performClick();
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/youcai/phone_page/share.jsp"));
            assertFalse(popup.isShowing());
        }
        app.click(R.id.about_relayout).settle(300);
        assertEquals("版本 1.0", app.text(R.id.tv_version_name));
        app.click(R.id.personal_policy_relayout).settle(300);
        // Each policy page loads its own bundled asset.
        assertEquals("file:///android_asset/Noname2.html",
                shadowOf((WebView) app.current.findViewById(R.id.personal_policy_webview)).getLastLoadedUrl());
        back(app);
        app.click(R.id.useragreement_relayout).settle(300);
        assertEquals("file:///android_asset/Noname3.html",
                shadowOf((WebView) app.current.findViewById(R.id.useragreement_webview)).getLastLoadedUrl());
        back(app);
        // The second back() leaves the about page for settings.
        back(app);
        app.click(R.id.prl_changeTheme).waitFor(onTop(app, ThemeChangeFragment.class), 3000);
        back(app);
        app.click(R.id.exit_btn);
        ok(app);
        app.waitForActivity(LoginActivity.class, 3000);
        // Signing out empties the token and clears the phone link flag.
        assertEquals("", prefs().getString("token", null));
        assertFalse(prefs().getBoolean("IsBind_Phone", true));
    }

    @Test
    public void aPickedSkinRecoloursTheOpenHomePageAndSurvivesARestart() throws Exception {
        AppDriver app = logIn("13800010109");
        // a tally the user keeps on another phone, shown here after a restart
        AppDriver.post("/tally/doTallyByList.htm", "tallyList", "{\"tallyList\":[{\"id\":0,\"loginId\":\""
                + prefs().getInt("loginId", 0) + "\",\"tallyTime\":\""
                + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + "\",\"amountPaid\":\"-12.5\",\"firstClassifyName\":\"餐饮\",\"type\":\"0\"}]}");
        // After a relaunch, the home page fetches the tally and shows the amount.
        app = AppDriver.launch(SplashActivity.class).waitForActivity(MainActivity.class, 10000).waitForText("￥12.50", 5000);
        assertEquals("localtally_pay_bg2x", rowBackground(app));
        app.click(R.id.rl_setting).settle(300);
        app.click(R.id.prl_changeTheme).settle(300);
        app.click(R.id.rl_theme_pink).settle(300);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.tv_theme_pink_check).getVisibility());
        back(app);
        back(app);
        // Picking the pink skin swaps the open home page's row background for its pink resource.
        assertEquals("localtally_pay_bg2x_pink", rowBackground(app));

        AppDriver restarted = AppDriver.launch(SplashActivity.class).waitForActivity(MainActivity.class, 10000);
        restarted.waitForText("￥12.50", 5000);
        // The skin is still applied after a fresh launch.
        assertEquals("localtally_pay_bg2x_pink", rowBackground(restarted));
    }

    private static String rowBackground(AppDriver app) {
        // The resource name the row's background drawable was created from, so the skin shows as a
        // name and not as pixels.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(app.current.findViewById(R.id.ll_content).getBackground()).getCreatedFromResId());
    }
}
