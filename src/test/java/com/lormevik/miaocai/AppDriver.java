package com.lormevik.miaocai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.util.ClickUtils;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StubServer;

/**
 * Drives the app under Robolectric as a user would: starts the activities the app starts, runs
 * the main looper while the stand-in backend answers, reads what the screen shows.
 */
public class AppDriver {

    private static StubServer server;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    public Activity current;

    /** Starts the stand-in backend in-process, unless miaocai.server already points at one. */
    public static void useStubServer() {
        if (System.getProperty("miaocai.server") != null) {
            return;
        }
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (console) {
                    console.write(b, off, len);
                }
            }
        }, true));
        server = StubServer.start(0);
        System.setProperty("miaocai.server", "http://127.0.0.1:" + server.getPort());
    }

    /** The last SMS code the stand-in printed for this phone. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(console());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Starts the activity in what is a fresh process for the app. The double-tap guard of ClickUtils
     * is static and would keep its time from an earlier test while Robolectric's clock starts anew.
     */
    public static AppDriver launch(Class<? extends Activity> activityClass) {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -500);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        AppDriver driver = new AppDriver();
        driver.current = Robolectric.buildActivity(activityClass).setup().get();
        return driver;
    }

    /** The app's settings (token, loginId, isFirst, profile, ...). */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /** Runs the looper, following started activities, until the condition holds. */
    public AppDriver waitFor(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (true) {
                step();
                if (condition.call()) {
                    return this;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out in " + current.getClass().getSimpleName()
                            + " showing " + screenText());
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the app for this long (real time), e.g. until its requests are answered. */
    public AppDriver settle(long millis) {
        final long until = System.currentTimeMillis() + millis;
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        }, millis + 5000);
    }

    public AppDriver waitForActivity(final Class<? extends Activity> activityClass, long timeoutMillis) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activityClass.isInstance(current);
            }
        }, timeoutMillis);
    }

    public AppDriver waitForText(final String text, long timeoutMillis) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText().contains(text);
            }
        }, timeoutMillis);
    }

    /** Runs due tasks and 100 ms of the app's clock, and starts the activity the app asked for. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public AppDriver click(int id) {
        View view = current.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " in " + current.getClass().getSimpleName());
        }
        view.performClick();
        step();
        return this;
    }

    public AppDriver type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
        return this;
    }

    /** Fills in the login form of LoginActivity and taps login. */
    public AppDriver logIn(String phone, String pwd) {
        return type(R.id.account, phone).type(R.id.pwd, pwd).click(R.id.login_btn);
    }

    /** The text of this TextView of the activity. */
    public String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    /** The texts shown: the activity's views, an open dialog's, and the latest toast. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        collect(current.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), sb);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("[toast] ").append(toast);
        }
        return sb.toString();
    }

    /** The texts shown in this view and the views inside it, joined as in screenText. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The first view of this type (showing this text, unless null) in the tree under view. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG. */
    public void screenshot(File file) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Posts the form of these names and values (URL-encoded) to the stand-in backend, or GETs the path
     * without them, and returns the reply. Paths such as /youcai/login/askSMS.htm.
     */
    public static String post(String path, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("miaocai.server") + path).openConnection();
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The value of this field in a JSON reply of the stand-in; fails if the reply has none. */
    public static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        Assert.assertTrue(json, m.find());
        return m.group(1);
    }

    /** Registers a phone user on the stand-in with the SMS code it printed; returns the user's token. */
    public static String registerUser(String phone, String pwd) throws IOException {
        post("/youcai/login/askSMS.htm", "phone", phone, "type", "1");
        return field(post("/youcai/login/doRegister.htm", "phone", phone, "pwd", pwd, "type", "1", "code", smsCode(phone)),
                "msg");
    }

    /**
     * Adds tallies for the user on the stand-in, as another device would. Each row is
     * "yyyyMMddHHmmss,paid,first category,second category,remark".
     */
    public static void seedTallies(String loginId, String... rows) throws IOException {
        StringBuilder list = new StringBuilder();
        for (String row : rows) {
            String[] f = row.split(",");
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":0,\"type\":\"0\",\"loginId\":\"").append(loginId)
                    .append("\",\"tallyTime\":\"").append(f[0]).append("\",\"amountPaid\":\"").append(f[1])
                    .append("\",\"firstClassifyName\":\"").append(f[2]).append("\",\"secondClassifyName\":\"").append(f[3])
                    .append("\",\"remarks\":\"").append(f[4]).append("\"}");
        }
        post("/youcai/tally/doTallyByList.htm", "tallyList", "{\"tallyList\":[" + list + "]}");
    }

    /** All the stand-in printed on its console so far (SMS codes, feedback received, ...). */
    public static String console() {
        synchronized (console) {
            return new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
