// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): the third-party sign-in and share service is
// not rebuilt. Platforms sign in a fixed stand-in account and share through Android's share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * The stand-in reads no app keys or config file, so there is nothing to set up.
     */
    public static void initSDK(Context context) {
    }

    /**
     * The platform with this name (QQ.NAME, Wechat.NAME, ...), working with the given context.
     */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
