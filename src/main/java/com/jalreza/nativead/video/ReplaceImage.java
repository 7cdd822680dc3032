package com.jalreza.nativead.video;

import org.json.JSONObject;

/**
 * The "replaceImage" overlay of a native video ad.
 */
class ReplaceImage extends Card {
    ReplaceImage(JSONObject jsonObject) throws InstantiationException {
        super(jsonObject);
    }
}
