/*
 * Mediates i-mobile full-screen interstitials for the interstitial framework, keeping per-spot
 * load results in static state that all instances share. init records the publisher, media and
 * spot IDs from configs whose class name matches, then marks initialization as run. fetch reads
 * the IDs from the adapter parameters, registers the spot, and either answers at once from a
 * cached result in spotLoading or starts a load and polls that map from a background thread,
 * posting onLoad or onFailed to the UI thread. show plays an ad only when spotLoading marks its
 * spot ready, and the listener's close callback ends the cycle. The static isInstanceUsing flag
 * lets one fetch or show run at a time.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.AdstirErrorNumber;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class IMobile extends AdapterBase {

    /**
     * init compares this name with each config's class name.
     */
    private static final String NAME = "IMobile";
    /**
     * These maps key the framework spot number to the publisher, media and spot IDs; init fills
     * them, and fetch and show lock on them while reading the IDs from the parameters.
     */
    static private HashMap<Integer, String> spotListP = new HashMap<Integer, String>();
    static private HashMap<Integer, String> spotListM = new HashMap<Integer, String>();
    static private HashMap<Integer, String> spotListS = new HashMap<Integer, String>();
    /**
     * The key is the SDK spotId. true means ready, false means failed, and no key means the state
     * is unknown, the ad has already been shown or its failure has been reported.
     */
    static private HashMap<String, Boolean> spotLoading = new HashMap<String, Boolean>();
    /**
     * Only the ad type instl is passed to getAvailableConfigs and returned by getAllowedTypes.
     */
    private static String[] allowedTypes = new String[]{"instl"};
    private static boolean isAllowed = true;
    /**
     * Stays 0 until init succeeds; setInitExec sets it to 1 and setInitAlready sets it to 2.
     */
    private static int initStatus = 0;
    /**
     * Set while a fetch is loading or an ad is on screen. It is cleared on close, after a reported
     * load result or timeout, or when show rejects the spot; a fetch arriving in the meantime
     * fails with Internal.
     */
    private static boolean isInstanceUsing = false;

    public static int getInitStatus() {
        return initStatus;
    }

    static public void init(Activity activity, ArrayList<AdstirInterstitialConfig> configs) {

        // When no config is available for this adapter and type, init returns before touching any
        // map, so initStatus keeps its value.
        ArrayList<AdstirInterstitialConfig> availableConfigs = getAvailableConfigs(configs, NAME, allowedTypes);
        if (availableConfigs.size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        try {
            synchronized (spotListP) {
                synchronized (spotListM) {
                    synchronized (spotListS) {
                        // The loop walks the whole configs list and keeps entries whose class name
                        // equals NAME; a repeated spot number overwrites the earlier IDs.
                        for (AdstirInterstitialConfig c : configs) {
                            if (c.getClassName().equals(NAME)) {
                                for (AdstirInterstitialSpot s : c.getSpots()) {
                                    AdstirInterstitialParam param = s.getParam();

                                    spotListP.put(s.getSpot(), param.getParameter(publisherParamStr));
                                    spotListM.put(s.getSpot(), param.getParameter(mediaParamStr));
                                    spotListS.put(s.getSpot(), param.getParameter(spotParamStr));
                                }
                            }
                        }
                    }
                }
            }

            // The maps are filled even when the status is already 1 or 2; in that case only the
            // status change and the success log are skipped.
            if (getInitStatus() == 1 || getInitStatus() == 2) {
                Log.d("Skipping initialization of " + NAME);
                Log.d("initialization status is " + getInitStatus());
                return;
            }
        } catch (Exception e) {
            Log.e(e);
        }

        Log.d("Initialization of " + NAME + " is successful");
        setInitExec();
    }

    public static boolean isAllowedAdapter() {
        return isAllowed;
    }

    public static void setInitExec() {
        initStatus = 1;
    }

    public static void setInitAlready() {
        initStatus = 2;
    }

    private static final String publisherParamStr = "publisherId";

    /**
     * A missing key gives null, so the null checks in fetch and show catch it as an invalid spot.
     */
    private String getPublisherId() {
        Map<String, String> param = getParameters();

        if (!param.containsKey(publisherParamStr)) {
            return null;
        }
        return param.get(publisherParamStr);
    }

    private static final String mediaParamStr = "mediaId";

    private String getMediaId() {
        Map<String, String> param = getParameters();

        if (!param.containsKey(mediaParamStr)) {
            return null;
        }
        return param.get(mediaParamStr);
    }

    private static final String spotParamStr = "spotId";

    private String getSpotId() {
        Map<String, String> param = getParameters();

        if (!param.containsKey(spotParamStr)) {
            return null;
        }
        return param.get(spotParamStr);
    }

    private ImobileSdkAdListener getListener(final String spot) {
        return new ImobileSdkAdListener() {

            // Each listener instance has its own flag, so onStart fires once per shown ad,
            // whichever of show or close arrives first.
            boolean isOnAdShowCompleted = false;

            @Override
            public void onAdCliclkCompleted() {
                onClicked();
            }

            @Override
            public void onAdCloseCompleted() {

                // If the SDK reports close without a prior show, onStart is still sent first,
                // keeping the start, finish, close order.
                if (!isOnAdShowCompleted) {
                    isOnAdShowCompleted = true;
                    onStart();
                }

                // The finished result is always SHOWN; this path reports no reward or skip
                // outcome.
                AdstirVideoRewardResult res = new AdstirVideoRewardResult();
                res.setStatus(AdstirVideoRewardResult.Status.SHOWN);

                onFinished(res);

                onClose();

                // Clearing the busy flag here lets the next fetch or show proceed once the ad is
                // dismissed.
                isInstanceUsing = false;
            }

            @Override
            public void onAdReadyCompleted() {

                synchronized (spotLoading) {
                    spotLoading.put(spot, true);
                }
            }

            @Override
            public void onAdShowCompleted() {

                synchronized (spotLoading) {
                    // With the entry gone, a later fetch for this spot finds no cached result and
                    // loads a fresh ad instead of reusing the one just shown.
                    spotLoading.remove(spot);
                }

                if (!isOnAdShowCompleted) {
                    isOnAdShowCompleted = true;
                    onStart();
                }
            }

            @Override
            public void onFailed(FailNotificationReason reason) {
                Log.d(reason.toString());

                synchronized (spotLoading) {
                    // A failure is stored as false; the fetch that polls for it removes the entry
                    // once it has reported it, so the next fetch for this spot loads again.
                    spotLoading.put(spot, false);
                }
            }
        };
    }

    @Override
    public void fetch(final int spot_no) {

        // A second fetch while another fetch is polling or an ad is on screen fails at once with
        // Internal; it is not queued.
        if (isInstanceUsing) {
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
            return;
        }

        String publisherId;
        synchronized (spotListP) {
            // Each ID is read while its map's lock is held; a missing key gives InvalidSpot before
            // the SDK is touched.
            if (getPublisherId() == null) {
                onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
                return;
            }
            publisherId = getPublisherId();
        }

        String mediaId;
        synchronized (spotListM) {
            if (getMediaId() == null) {
                onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
                return;
            }
            mediaId = getMediaId();
        }

        String spotId;
        synchronized (spotListS) {
            if (getSpotId() == null) {
                onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
                return;
            }
            spotId = getSpotId();
        }

        // Registration runs on every fetch that gets past the ID checks, including fetches
        // answered from the cache just below.
        ImobileSdkAd.registerSpotFullScreen(activity, publisherId, mediaId, spotId);

        synchronized (spotLoading) {
            // A cached true answers onLoad at once without starting a load or taking the busy
            // flag; a cached false reports InvalidSpot and leaves the entry in place.
            if (spotLoading.containsKey(spotId)) {
                if (spotLoading.get(spotId)) {
                    onLoad(spot_no);
                    return;
                }
                onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
                return;
            }
        }

        // The flag is set before the listener and start, so a concurrent fetch is refused for the
        // whole load.
        isInstanceUsing = true;

        ImobileSdkAd.setImobileSdkAdListener(spotId, getListener(spotId));

        ImobileSdkAd.start(spotId);

        // Polls spotLoading about once a second for at most 15 checks. If the SDK reports ready
        // after about 3 seconds, the fourth check sees true and posts onLoad; if nothing arrives,
        // the loop ends after roughly 15 seconds and posts Timeout.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // let's check per one second, 15 seconds only
                for (int i = 0; i < 15; i++) {

                    synchronized (spotLoading) {
                        if (spotLoading.containsKey(spotId)) {
                            final boolean loaded = spotLoading.get(spotId);
                            // A false entry is removed under the lock before reporting, so the
                            // failure is reported once and the next fetch loads again; a true
                            // entry stays for show to consume.
                            if (!loaded) {
                                spotLoading.remove(spotId);
                            }
                            // The result goes out on the UI thread, and the busy flag is cleared
                            // there after it has been reported.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (loaded) {
                                        onLoad(spot_no);
                                    } else {
                                        onFailed(spot_no, getErrorCode(AdstirErrorNumber.NoFill));
                                    }

                                    isInstanceUsing = false;
                                }
                            });

                            return;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interruption is only printed; the loop goes on to the next check.
                        e.printStackTrace();
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isInstanceUsing = false;
                        onFailed(spot_no, getErrorCode(AdstirErrorNumber.Timeout));
                    }
                });
            }
        }).start();

    }

    @Override
    public boolean show(final int spotNo) {
        String spotId;
        synchronized (spotListS) {
            // The call stops here when the spot ID is null or another call is running; otherwise
            // it goes on and takes the busy flag.
            if (getSpotId() == null || isInstanceUsing) {
                onStartFailed(spotNo, getErrorCode(AdstirErrorNumber.FailedToPlayback));
                return false;
            }
            spotId = getSpotId();
            isInstanceUsing = true;
        }
        // show needs a cached true for the spot; a missing or false entry reports FailedToPlayback
        // and releases the busy flag it has just taken.
        synchronized (spotLoading) {
            if (!spotLoading.containsKey(spotId)) {
                onStartFailed(spotNo, getErrorCode(AdstirErrorNumber.FailedToPlayback));
                isInstanceUsing = false;
                return false;
            }

            if (!spotLoading.get(spotId)) {
                onStartFailed(spotNo, getErrorCode(AdstirErrorNumber.FailedToPlayback));
                isInstanceUsing = false;
                return false;
            }

            // A fresh listener replaces the one set during fetch, so its onStart guard starts
            // unset for this showing.
            ImobileSdkAd.setImobileSdkAdListener(spotId, getListener(spotId));
            ImobileSdkAd.showAd(activity, spotId);
        }
        // A true return only means the show request was handed to the SDK; start and finish are
        // reported later through the listener.
        return true;
    }

    @Override
    public void pause() {}

    @Override
    public void resume(Activity activity) {}

    @Override
    public void destroy() {}

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    /**
     * Neither an SDK key nor a rewarded callback URL is used here, so both methods return null.
     */
    @Override
    protected String getSdkKey() {
        return null;
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return null;
    }
}
