package com.jalreza.interstitial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A spot of a network: its number, type ("instl", "vrm") and the network's parameters.
 */
public class AdstirInterstitialSpot {
    private final int spot;
    private final String type;
    private final AdstirInterstitialParam param;

    AdstirInterstitialSpot(JSONObject json) throws JSONException {
        // "spot" and "type" are required and throw JSONException when missing; "param" may be left
        // out.
        spot = json.getInt("spot");
        type = json.getString("type");
        param = new AdstirInterstitialParam(json.optJSONObject("param"));
    }

    public int getSpot() {
        return spot;
    }

    public String getType() {
        return type;
    }

    public AdstirInterstitialParam getParam() {
        return param;
    }
}
