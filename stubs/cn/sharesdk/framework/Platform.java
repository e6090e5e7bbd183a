// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): one sign-in/share platform. showUser signs in
// the platform's stand-in account (the same one every time: ids and token derived from the
// platform name) and share hands the text and link to Android's share sheet. Results reach the
// listener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * true turns off sign-in through the platform's own app; the stand-in has no such app, so
     * either way the account is signed in directly.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount() {
        db.set(null, null, null, null);
    }

    /**
     * Signs in and reads the user's profile (account null = the signed-in user). The listener is
     * read when the result is delivered, so it may be set after this call.
     */
    public void showUser(String account) {
        String key = name.toLowerCase(Locale.US);
        db.set(key + "-user-1", name + "用户", "", key + "-token-1");
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        complete(ACTION_USER_INFOR, res);
    }

    /**
     * Shares the text and link through Android's share sheet; the image URL and share type are
     * not carried by a text share.
     */
    public void share(ShareParams params) {
        String link = params.url != null ? params.url : params.titleUrl;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link == null ? params.text : params.text + " " + link);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        String text;
        String titleUrl;
        String url;
        String imageUrl;
        int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
