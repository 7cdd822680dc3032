package com.jalreza.interstitial;

import android.app.Activity;

public class AdstirVideoAds {

    /**
     * Initialises the network adapters for the media's spots.
     */
    public static void init(Activity activity, String mediaId, int... spots) {
        // Returns at once, because the request runs on a new thread.
        AdstirInterstitial.init(activity, mediaId, spots);
    }
}
