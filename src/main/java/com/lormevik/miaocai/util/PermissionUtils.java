/*
 * Checks and requests Android runtime permissions, acting only on API 23 (Marshmallow) or later,
 * where runtime grants exist. requestPermissions runs the list through findDeniedPermissions and
 * asks the system only for the permissions not yet granted. The result comes back to the
 * activity's onRequestPermissionsResult with the given request code.
 */
package com.lormevik.miaocai.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

        private static PermissionUtils instance = null;

        public static final boolean isOverMarshmallow() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; }

        /**
         * Below API 23 this returns true, because permissions are granted at install time. Any
         * exception during the check counts as not granted.
         */
        public static final boolean isPermissionValid(Activity act, String permission) {
            boolean ret = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                        ret = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }

        /**
         * Returns null, not an empty list, when the input is null or empty, so callers must check
         * for null. A permission whose check throws is left out of the result.
         */
        @TargetApi(23)
        public static final List<String> findDeniedPermissions(Activity act, List<String> permissions) {
            List<String> deniedPermissions = null;
            if (permissions != null && permissions.size() != 0) {
                deniedPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    try {
                        if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                            deniedPermissions.add(permission);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return deniedPermissions;
        }

        @TargetApi(23)
        public static final void requestPermissions(final Activity act, final int requestCode, List<String> permissions) {
            // Nothing is requested for an empty list or on devices before API 23.
            if (permissions == null || permissions.size() == 0 || !isOverMarshmallow())
                return;

            List<String> deniedPermissions = findDeniedPermissions(act, permissions);
            // If every permission is already granted, no system dialog is shown.
            if (deniedPermissions != null && deniedPermissions.size() > 0)
                act.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }


    }
