/*
 * Static helpers for this app's version code and name, read from the package manager, and for
 * device-derived and random UUID strings.
 */
package com.project.gugu.music.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.project.gugu.music.app.MyApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CommonUtil {

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        MyApplication app = MyApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers turn a failed lookup into version code 0 or an empty version name instead of
            // throwing.
            return null;
        }
    }

    /**
     * An id of this device that needs no permission: the same for the same hardware and build.
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes gives a name-based (version 3) UUID, so equal Build fields always give
        // the same string; the six fields are joined without separators.
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getRandomUUID() {
        // A version 4 random UUID, different on each call.
        return UUID.randomUUID().toString();
    }
}
