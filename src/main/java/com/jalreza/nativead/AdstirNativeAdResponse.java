package com.jalreza.nativead;

import com.jalreza.nativead.mediationadapter.AdapterBase;

/**
 * ネイティブ広告レスポンス: the ad an adapter received, read from its result parameters.
 */
public class AdstirNativeAdResponse {

    private AdapterBase adapter;

    public AdstirNativeAdResponse(AdapterBase adapter) {
        this.adapter = adapter;
    }

    public String getImage() {
        // Read from the adapter on each call, so it follows the adapter's latest result.
        return adapter.getResultParam().get("image");
    }

    public void click() {
        // The adapter handles the click itself.
        adapter.click();
    }
}
