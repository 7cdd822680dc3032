/*
 * Stand-in (stubs/) for the i-mobile ad SDK (jp.co.imobile.sdkads.android.ImobileSdkAd), which no
 * registry serves. An ad service: a plain stand-in with no network. A spot registered with a
 * publisher, media and spot id becomes ready on start; one registered with an empty id, or never
 * registered, fails. A full-screen ad is a dialog: shown when it opens, a tap on it is a click,
 * closing it is a close. An inline ad is a view added to the given layout. Every callback goes to
 * the listener set for the spot at that moment, on the main thread.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

public class ImobileSdkAd {
    private static final Map<String, Boolean> valid = new HashMap<>();
    private static final Map<String, Boolean> ready = new HashMap<>();
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();
    private static Dialog shown;

    public static synchronized void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        valid.put(spotId, !isEmpty(publisherId) && !isEmpty(mediaId) && !isEmpty(spotId));
    }

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
        registerSpotFullScreen(activity, publisherId, mediaId, spotId);
    }

    public static synchronized void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    /** Loads the spot's ad; the listener hears onAdReadyCompleted or onFailed. */
    public static void start(final String spotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                synchronized (ImobileSdkAd.class) {
                    ok = Boolean.TRUE.equals(valid.get(spotId));
                    ready.put(spotId, ok);
                }
                ImobileSdkAdListener l = listener(spotId);
                if (l == null) return;
                if (ok) {
                    l.onAdReadyCompleted();
                } else {
                    l.onFailed(FailNotificationReason.PARAM);
                }
            }
        });
    }

    /** Shows the spot's ready ad full screen. */
    public static void showAd(Activity activity, final String spotId) {
        if (!take(spotId)) return;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView(activity, spotId));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                shown = null;
                ImobileSdkAdListener l = listener(spotId);
                if (l != null) l.onAdCloseCompleted();
            }
        });
        shown = dialog;
        dialog.show();
        ImobileSdkAdListener l = listener(spotId);
        if (l != null) l.onAdShowCompleted();
    }

    /** Shows the spot's ready ad inside layout. */
    public static void showAd(Activity activity, String spotId, ViewGroup layout) {
        if (!take(spotId)) return;
        layout.addView(adView(activity, spotId));
        ImobileSdkAdListener l = listener(spotId);
        if (l != null) l.onAdShowCompleted();
    }

    /** The activity showing ads goes away: a full-screen ad still open is closed. */
    public static void activityDestory() {
        if (shown != null) shown.dismiss();
    }

    private static synchronized boolean take(String spotId) {
        return Boolean.TRUE.equals(ready.remove(spotId));
    }

    private static synchronized ImobileSdkAdListener listener(String spotId) {
        return listeners.get(spotId);
    }

    private static View adView(Activity activity, final String spotId) {
        Button ad = new Button(activity);
        ad.setText("i-mobile ad " + spotId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImobileSdkAdListener l = listener(spotId);
                if (l != null) l.onAdCliclkCompleted();
            }
        });
        return ad;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
