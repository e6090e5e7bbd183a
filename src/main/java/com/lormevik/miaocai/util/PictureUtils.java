package com.lormevik.miaocai.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for picking a picture from the gallery or taking one with the camera, and the file path
 * of the picture they produced.
 */
public class PictureUtils {

    /**
     * Folder that camera pictures are written to.
     */
    public static String getDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/miaocai/pictures";
    }

    /**
     * Gallery picker for one image.
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Camera intent that saves the full-size picture as a new file in getDirPath().
     */
    public static Intent takeBigPicture() {
        File dir = new File(getDirPath());
        dir.mkdirs();
        File picture = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        return intent;
    }

    /**
     * Path of the picture produced by src (an intent from choosePicture or takeBigPicture), given
     * the result intent it returned; null if there is none.
     */
    public static String retrievePath(Context context, Intent src, Intent result) {
        Uri uri = null;
        if (src != null && src.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            uri = src.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        } else if (result != null) {
            uri = result.getData();
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
