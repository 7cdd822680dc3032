/*
 * Parses a server answer into its list of configs, each built by AdstirInterstitialConfig.
 */
package com.jalreza.interstitial;

import com.jalreza.common.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The init answer: {"configs":[{"class":..., "spots":[{"spot":1, "type":"instl", "param":{...}}]}]}
 */
public class AdstirInterstitialInitResponse {
    private final ArrayList<AdstirInterstitialConfig> configs = new ArrayList<>();

    /**
     * The parsed body, or null when it is not an init answer.
     */
    public static AdstirInterstitialInitResponse getInitResponse(String body) {
        try {
            AdstirInterstitialInitResponse response = new AdstirInterstitialInitResponse();
            // A body that is not JSON or has no "configs" array ends here with null.
            JSONArray configs = new JSONObject(body).getJSONArray("configs");
            for (int i = 0; i < configs.length(); i++) {
                // One malformed config makes the whole answer null; an empty array gives a
                // response with no configs.
                response.configs.add(new AdstirInterstitialConfig(configs.getJSONObject(i)));
            }
            return response;
        } catch (JSONException e) {
            Log.e(e);
            return null;
        }
    }

    public ArrayList<AdstirInterstitialConfig> getConfigs() {
        return configs;
    }
}
