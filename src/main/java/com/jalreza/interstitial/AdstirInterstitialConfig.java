/*
 * Parses one entry of the init answer's configs array into the adapter's class name and its spots.
 */
package com.jalreza.interstitial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One network (its adapter's simple class name) and the spots it serves.
 */
public class AdstirInterstitialConfig {
    private final String className;
    private final ArrayList<AdstirInterstitialSpot> spots = new ArrayList<>();

    /**
     * A missing "class" or "spots", or a bad spot, throws JSONException, which makes the whole
     * init answer null.
     */
    AdstirInterstitialConfig(JSONObject json) throws JSONException {
        className = json.getString("class");
        JSONArray spots = json.getJSONArray("spots");
        for (int i = 0; i < spots.length(); i++) {
            this.spots.add(new AdstirInterstitialSpot(spots.getJSONObject(i)));
        }
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<AdstirInterstitialSpot> getSpots() {
        // Returns the held list itself, not a copy.
        return spots;
    }
}
