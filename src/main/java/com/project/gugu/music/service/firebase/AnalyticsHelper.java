/*
 * Static helpers that log Firebase Analytics events. Two of them put playlist fields into a Bundle
 * and log through a FirebaseAnalytics instance the caller supplies. One logs a bare event named
 * after a menu item, and one reports a boolean through the application's shared instance.
 */
package com.project.gugu.music.service.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.app.MyApplication;

/**
 * The analytics events the app reports.
 */
public class AnalyticsHelper {

    public static void eventCreatePlaylist(FirebaseAnalytics analytics, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("playlist_name", name);
        bundle.putString("playlist_type", type);
        analytics.logEvent("create_playlist", bundle);
    }

    public static void eventCollectPlaylist(FirebaseAnalytics analytics, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("playlist_name", title);
        analytics.logEvent("collect_playlist", bundle);
    }

    public static void eventClickMenuItem(Context context, String item) {
        // The item string becomes the event name itself, with no parameters, so it has to meet
        // Firebase's rules for event names.
        FirebaseAnalytics.getInstance(context).logEvent(item, null);
    }

    // whether the user's network belongs to Google
    public static void eventUserPortrait(boolean isGoogle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_google", isGoogle);
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("user_portrait", bundle);
    }
}
