/*
 * Runs the interstitial start-up. On a new thread it requests the configuration for a media's
 * spots, parses it, and calls the static init(Activity, ArrayList) of each adapter class the
 * answer names, looked up in the interstitial mediationadapter package. Each failure, from the
 * request to a missing adapter, is only logged, and nothing reports back to the caller. The user
 * agent is read on the calling thread before the worker starts.
 */
package com.jalreza.interstitial;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdstirInterstitial {
    private static final String ADAPTER_PACKAGE_NAME = "com.jalreza.interstitial.mediationadapter.";
    /**
     * Read on the first init and reused by all later ones.
     */
    private static String userAgent;

    /**
     * The init request for the media's spots: initEndpoint with media and spots (comma separated).
     */
    private static String getInitializeUrl(Activity activity, String mediaId, int[] spots, String initEndpoint) {
        // Spots 1, 2, 3 give "1,2,3"; makeURL then encodes the commas, giving spots=1%2C2%2C3.
        StringBuilder spotList = new StringBuilder();
        for (int spot : spots) {
            if (spotList.length() > 0) spotList.append(',');
            spotList.append(spot);
        }
        Map<String, String> query = new LinkedHashMap<>();
        query.put("media", mediaId);
        query.put("spots", spotList.toString());
        return Http.makeURL(initEndpoint, query);
    }

    /**
     * Asks the server for the spots' configuration, then hands it to the static
     * init(Activity, ArrayList) of each network adapter named in it.
     */
    static void init(final Activity activity, final String mediaId, final int[] spots) {
        if (userAgent == null) {
            userAgent = Http.getUA(activity.getApplicationContext());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getInitializeUrl(activity, mediaId, spots, new InterstitialEndPoint().get(EndPointType.INIT));
                // The timeout is in seconds: 30 becomes 30000 ms each for connecting and reading.
                // Any answer other than 200 also yields null.
                String body = Http.getHttp(url, 30, userAgent);
                if (body == null) {
                    Log.d("initialization request failed");
                    return;
                }
                AdstirInterstitialInitResponse initResponse = AdstirInterstitialInitResponse.getInitResponse(body);
                if (initResponse == null) {
                    return;
                }
                // A linked set calls each adapter once, in first-seen order, even when several
                // configs name it.
                Set<String> classNames = new LinkedHashSet<>();
                for (AdstirInterstitialConfig config : initResponse.getConfigs()) {
                    classNames.add(config.getClassName());
                }
                for (String className : classNames) {
                    try {
                        // Each adapter gets all configs and must pick out its own, for example
                        // with getAvailableConfigs; a failing adapter does not stop the others.
                        Class.forName(ADAPTER_PACKAGE_NAME + className)
                                .getMethod("init", Activity.class, ArrayList.class)
                                .invoke(null, activity, initResponse.getConfigs());
                    } catch (Exception e) {
                        Log.d(e);
                    }
                }
            }
        }).start();
    }
}
