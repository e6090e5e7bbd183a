/*
 * Reads and writes boolean, string and int values in one private SharedPreferences file,
 * "app_config", so every key used through this class shares that file. Each getter returns the
 * given default when its key is absent.
 */
package com.lormevik.miaocai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 *
 */
public class PrefUtils {
    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // commit blocks until the value is written to disk, so a get that follows sees it. Called
        // on the main thread, it does disk I/O there.
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defautValue) {
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Reading a key that was stored with another type throws ClassCastException.
        return sp.getBoolean(key, defautValue);
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defautValue) {
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(key, defautValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defautValue) {
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getInt(key, defautValue);
    }

}
