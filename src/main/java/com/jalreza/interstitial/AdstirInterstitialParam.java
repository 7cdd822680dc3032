/*
 * Copies each key of a spot's param object into a string map.
 */
package com.jalreza.interstitial;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A network's parameters for a spot (e.g. publisherId, mediaId, spotId).
 */
public class AdstirInterstitialParam {
    private HashMap<String, String> param = new HashMap<>();

    AdstirInterstitialParam(JSONObject json) {
        // A spot without a param object gets an empty map.
        if (json == null) return;
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns any value into text; for example, 123 becomes "123".
            param.put(key, json.optString(key));
        }
    }

    public String getParameter(String key) {
        // Null when the key is absent.
        return param.get(key);
    }
}
