package com.jalreza.interstitial;

/**
 * The distribution answer an adapter is given before it loads; the adapters here read nothing
 * from it.
 */
public class AdstirInterstitialDistResponse {

    public AdstirInterstitialDistResponse() {
    }
}
