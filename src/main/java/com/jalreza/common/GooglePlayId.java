package com.jalreza.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id from Google Play services.
 */
public class GooglePlayId {

    public interface GooglePlayIdListenner {
        void returnGooglePlayId(String id);
    }

    /**
     * Calls back once, on a worker thread: the id, "" when the user limits ad tracking, null when
     * it cannot be read.
     */
    public static void getGooglePlayId(final Context context, final GooglePlayIdListenner listener) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    id = info.isLimitAdTrackingEnabled() ? "" : info.getId();
                } catch (Exception e) {
                    // Any failure, such as Play services being missing, leaves id null.
                    Log.e(e);
                }
                // Always reached, so the listener is called exactly once.
                listener.returnGooglePlayId(id);
            }
        }).start();
    }
}
