/*
 * Each call fetches the TelephonyManager from the context again and returns its SIM state or SIM
 * operator name as is, without caching.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's state (a TelephonyManager.SIM_STATE_* value) and operator.
 */
public class TelephonyHelper {

    public static int getSimState(Context context) {
        return manager(context).getSimState();
    }

    public static String getSimOperatorName(Context context) {
        return manager(context).getSimOperatorName();
    }

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
