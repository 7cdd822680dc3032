/*
 * Status bar height in pixels from the platform's status_bar_height dimension, or 0 when that
 * resource isn't found.
 */
package com.project.gugu.music.utils;

import android.content.Context;

public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
