package com.lormevik.miaocai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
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
        System.setOut(new PrintStream(new java.io.OutputStream() {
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

    public static AppDriver launch(Class<? extends Activity> activityClass) {
        AppDriver driver = new AppDriver();
        driver.current = Robolectric.buildActivity(activityClass).setup().get();
        return driver;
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

    /** Posts a form to the stand-in backend (path such as /youcai/login/askSMS.htm) and returns the reply. */
    public static String post(String path, String form) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("miaocai.server") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Registers a phone user on the stand-in with the SMS code it printed; returns the user's token. */
    public static String registerUser(String phone, String pwd) throws IOException {
        post("/youcai/login/askSMS.htm", "phone=" + phone + "&type=1");
        String reply = post("/youcai/login/doRegister.htm",
                "phone=" + phone + "&pwd=" + pwd + "&type=1&code=" + smsCode(phone));
        return reply.replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1");
    }

    /** All the stand-in printed on its console so far (SMS codes, feedback received, ...). */
    public static String console() {
        synchronized (console) {
            return new String(console.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
