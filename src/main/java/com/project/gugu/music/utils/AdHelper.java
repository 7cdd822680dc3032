/*
 * Ads are shown exactly when the application instance reports them enabled.
 */
package com.project.gugu.music.utils;

import com.project.gugu.music.app.MyApplication;

public class AdHelper {

    public static boolean shouldShowAd() {
        return MyApplication.getInstance().isAdEnable();
    }
}
