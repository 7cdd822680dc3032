/*
 * Stand-in (stubs/) for Google Mobile Ads' native ad (com.google.android.gms.ads.formats), which
 * no registry serves: the ad that the ad service stand-in (AdLoader) hands over.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
