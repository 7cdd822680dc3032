/*
 * Holds what the interstitial layer hands an adapter and relays the adapter's events. fetch stores
 * the activity and listener before calling the subclass fetch, so an adapter that reports at once
 * still reaches the listener. Each on* method drops its event while no listener is set. The
 * setters only store their values, and getAvailableConfigs lets a subclass pick its own configs
 * from the full list that init passes to every adapter.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.AdstirErrorCode;
import com.jalreza.common.AdstirErrorNumber;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialDistResponse;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network's mediation adapter; subclasses need a public no-argument constructor and report
 * through the on* methods, which go to the listener given to fetch.
 */
public abstract class AdapterBase {
    /**
     * Set by each fetch; null before the first one.
     */
    protected Activity activity;
    private AdapterListener listener;
    private AdstirInterstitialDistResponse distResponse;
    private String type;
    /**
     * Empty rather than null until setParameters replaces it.
     */
    private Map<String, String> parameters = new HashMap<>();

    /**
     * Each call replaces the previous activity and listener.
     */
    public void fetch(Activity activity, AdapterListener listener, int spotNo) {
        this.activity = activity;
        this.listener = listener;
        fetch(spotNo);
    }

    public abstract void fetch(int spotNo);

    public abstract boolean show(int spotNo);

    public abstract void pause();

    public abstract void resume(Activity activity);

    public abstract void destroy();

    protected abstract String[] getAllowedTypes();

    protected abstract String getSdkKey();

    protected abstract String getRewardedVideoCallbackUrl();

    public void setDistResponse(AdstirInterstitialDistResponse distResponse) {
        this.distResponse = distResponse;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    protected Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * The configs of className that have a spot of one of the allowed types.
     */
    protected static ArrayList<AdstirInterstitialConfig> getAvailableConfigs(ArrayList<AdstirInterstitialConfig> configs, String className, String[] allowedTypes) {
        // Types match exactly, case included.
        List<String> types = Arrays.asList(allowedTypes);
        ArrayList<AdstirInterstitialConfig> available = new ArrayList<>();
        for (AdstirInterstitialConfig config : configs) {
            if (!config.getClassName().equals(className)) continue;
            for (AdstirInterstitialSpot spot : config.getSpots()) {
                if (types.contains(spot.getType())) {
                    available.add(config);
                    // Stops at the first matching spot, so a config is added at most once. With
                    // allowed types {"instl"}, a config with spots of type "vrm" and "instl" is
                    // added once, and one with only "vrm" is skipped.
                    break;
                }
            }
        }
        return available;
    }

    /**
     * Wraps the number; the code's toString gives the enum constant's name.
     */
    protected AdstirErrorCode getErrorCode(AdstirErrorNumber number) {
        return new AdstirErrorCode(number);
    }

    protected void onLoad(int spotNo) {
        if (listener != null) listener.onLoad(spotNo);
    }

    protected void onFailed(int spotNo, AdstirErrorCode code) {
        if (listener != null) listener.onFailed(spotNo, code);
    }

    protected void onStart() {
        if (listener != null) listener.onStart();
    }

    protected void onStartFailed(int spotNo, AdstirErrorCode code) {
        if (listener != null) listener.onStartFailed(spotNo, code);
    }

    protected void onClicked() {
        if (listener != null) listener.onClicked();
    }

    protected void onClose() {
        if (listener != null) listener.onClose();
    }

    protected void onFinished(AdstirVideoRewardResult result) {
        if (listener != null) listener.onFinished(result);
    }
}
