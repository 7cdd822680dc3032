package com.jalreza.nativead.video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "icon" array: {"type": "html", "html": "..."} or {"type": ..., "src": "image url"}.
 */
class Icon {

    private String type;
    private String html;
    private String imgSrc;

    Icon(JSONObject jsonObject) throws JSONException {
        type = jsonObject.getString("type");
        // Null, not an empty string, when the key is absent. Only "type" is required, and
        // getString throws if it is missing.
        html = jsonObject.optString("html", null);
        imgSrc = jsonObject.optString("src", null);
    }

    String getType() {
        return type;
    }

    String getHtml() {
        return html;
    }

    String getImgSrc() {
        return imgSrc;
    }
}
