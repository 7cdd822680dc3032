package com.jalreza.interstitial.mediationadapter;

import com.jalreza.common.AdstirErrorCode;
import com.jalreza.videoreward.AdstirVideoRewardResult;

/**
 * What an adapter reports while it loads and shows an ad.
 */
public interface AdapterListener {
    void onLoad(int spotNo);

    /**
     * A load failure carries the spot and a code. A failure to show goes to onStartFailed.
     */
    void onFailed(int spotNo, AdstirErrorCode code);

    void onReward();

    void onRewardCanceled();

    void onClose();

    /**
     * The result's status says what became of the ad.
     */
    void onFinished(AdstirVideoRewardResult result);

    void onClicked();

    void onStart();

    void onStartFailed(int spotNo, AdstirErrorCode code);
}
