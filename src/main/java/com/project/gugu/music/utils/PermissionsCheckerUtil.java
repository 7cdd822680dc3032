package com.project.gugu.music.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the permissions the player needs.
 */
public class PermissionsCheckerUtil {
    public PermissionsCheckerUtil(Context context) {
    }

    /**
     * True when the app may draw over other apps; otherwise opens the system screen that grants it,
     * whose result comes back with requestCode.
     */
    public static boolean checkFloatPermission(Context context, int requestCode) {
        // Below Android 6.0 the permission comes with the install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        // context must be an Activity here, or the cast below throws ClassCastException.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, requestCode);
        return false;
    }
}
