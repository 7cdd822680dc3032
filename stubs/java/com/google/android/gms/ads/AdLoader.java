/*
 * Stand-in (stubs/) for Google Mobile Ads' native ad loader (com.google.android.gms.ads), which no
 * registry serves. A plain ad service with no network: a load for an ad unit takes a moment, as a
 * request does, then hands the native ads asked for to the loaded listener on the main thread; a
 * load with no unit id fails as an invalid request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    /** How long a load takes before its ads come. */
    public static final long LOAD_MILLIS = 1000;
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
    private final AdListener listener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        onLoaded = builder.onLoaded;
        listener = builder.listener;
    }

    public void loadAds(AdRequest request, int count) {
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            // This always hands over exactly count ads, where the real loader may return fewer
            // than asked.
            for (int i = 1; i <= count; i++) {
                // still loading until the last ad is handed over
                loading = i < count;
                if (onLoaded != null) onLoaded.onUnifiedNativeAdLoaded(new Ad("Ad " + i));
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** A served native ad: its headline, until it is destroyed. */
    private static class Ad extends UnifiedNativeAd {
        private String headline;

        Ad(String headline) {
            this.headline = headline;
        }

        @Override
        public String getHeadline() {
            return headline;
        }

        @Override
        public void destroy() {
            headline = null;
        }
    }
}
