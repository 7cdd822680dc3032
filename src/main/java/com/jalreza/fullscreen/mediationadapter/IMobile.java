/*
 * Loads and displays an i-mobile inline ad inside a full-screen LinearLayout that the host obtains
 * through getAdView. fetch validates the three IDs from the adapter parameters, registers and
 * starts the spot, then installs a listener that forwards show, click and failure events to the
 * base adapter's onReceived, onClicked and onFailed. The layout is created during fetch, so
 * getAdView returns null before a fetch gets that far and again after destroy.
 */
package com.jalreza.fullscreen.mediationadapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalreza.common.Log;

import java.util.Map;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * imobileアダプタ
 */
public class IMobile extends AdapterBase {
    /**
     * publisherId
     */
    private String publisherId;
    /**
     * mediaId
     */
    private String mediaId;
    /**
     * spotId
     */
    private String spotId;

    /**
     * 表示部分に利用するレイアウト
     */
    private LinearLayout layout;

    public IMobile(Map<String, String> params) {
        super(params);
    }

    @Override
    public void fetch(final Activity activity) {
        Log.d("Start Mediation Adapter For IMobile WebView.");
        // Each of the three IDs must be present and non-empty; a missing or empty one reports
        // failure once and stops before any SDK call is made.
        publisherId = getParameters().get("publisherId");
        mediaId = getParameters().get("mediaId");
        spotId = getParameters().get("spotId");
        if (publisherId == null || publisherId.equals("")) {
            onFailed();
            return;
        }
        if (mediaId == null || mediaId.equals("")) {
            onFailed();
            return;
        }
        if (spotId == null || spotId.equals("")) {
            onFailed();
            return;
        }

        // Any exception from the SDK calls or the view setup becomes a single onFailed report
        // instead of reaching the caller.
        try {
            // スポット情報はこのタイミングで登録してしまう
            ImobileSdkAd.registerSpotInline(activity, publisherId, mediaId, spotId);
            ImobileSdkAd.start(spotId);

            // 広告表示影響範囲を画面全体に
            layout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);

            ImobileSdkAdListener listener = new ImobileSdkAdListener() {
                @Override
                public void onAdCliclkCompleted() {
                    IMobile.this.onClicked();
                }

                @Override
                public void onAdCloseCompleted() {
                    // The listener is cleared once the ad has closed, so the shown ad's show and
                    // click callbacks still reach this adapter.
                    ImobileSdkAd.setImobileSdkAdListener(spotId, null); // 不要なListener登録は解除
                }

                @Override
                public void onAdReadyCompleted() {
                    // Once the SDK reports the spot ready, showing is requested again into the
                    // same layout.
                    ImobileSdkAd.showAd(activity, spotId, layout);// 所定のActivityに広告を表示
                }

                @Override
                public void onAdShowCompleted() {
                    // A received ad is reported only when the SDK says it was shown, not when it
                    // merely became ready.
                    IMobile.this.onReceived();
                }

                @Override
                public void onFailed(FailNotificationReason reason) {
                    IMobile.this.onFailed();
                }
            };
            // onAdCliclk/Close/Ready/Show/Failedの戻り先になるListenerを登録
            ImobileSdkAd.setImobileSdkAdListener(spotId, listener);
            if (layout != null)
                ImobileSdkAd.showAd(activity, spotId, layout);
        } catch (Exception e) {
            onFailed();
        }
    }

    /**
     * The SDK is told the activity is going away, and the layout reference is dropped so getAdView
     * returns null afterwards.
     */
    @Override
    public void destroy() {
        // 各Activityのライフサイクル上の変化を通知
        ImobileSdkAd.activityDestory();
        if (layout != null) {
            layout = null;
        }
    }

    @Override
    public ViewGroup getAdView() {
        return layout;
    }

}
