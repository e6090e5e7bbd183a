/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.lormevik.miaocai.util;

import android.os.Environment;

/**
 * SD卡工具类
 *
 */
public class SdcardUtils {

    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
        		Environment.MEDIA_MOUNTED);
    }

}
