package com.jalreza.nativead.video;

import org.json.JSONObject;

/**
 * The "endCard" overlay of a native video ad.
 */
class Endcard extends Card {
    Endcard(JSONObject jsonObject) throws InstantiationException {
        // Card reads the JSON, and its InstantiationException passes to the caller.
        super(jsonObject);
    }
}
