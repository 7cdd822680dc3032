/*
 * Opens the test-suite screen. It stores the media ID and spot numbers in the AdManager singleton,
 * initializes video reward ads with the same values and fills in a User-Agent if none is set. It
 * then starts AdstirTestSuiteActivity from the given activity.
 */
package com.jalreza.libs.testsuite;

import android.app.Activity;
import android.content.Intent;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitial;
import com.jalreza.interstitial.AdstirVideoAds;
import com.jalreza.libs.testsuite.activities.AdstirTestSuiteActivity;
import com.jalreza.libs.testsuite.utils.AdManager;

import java.lang.reflect.Field;

public class AdstirTestSuite {

    /**
     * テストモードで起動します。
     *
     * @param activity 起動元Activity
     * @param mediaId  mediaId
     * @param spots    設定するspot ID一覧
     */
    public static void launchTestSuite(Activity activity, String mediaId, int ... spots) {

        AdManager.getInstance().setMediaId(mediaId);
        AdManager.getInstance().setSpots(spots);

        // 動画リワード広告のSDKを初期化
        AdstirVideoAds.init(activity, mediaId, spots);

        // User-Agentが未セットの場合はセットする
        Field userAgentField;
        try {
            // userAgent is read and written through reflection with a null target, which works
            // only because the field is static; setAccessible allows access whatever the field's
            // visibility.
            userAgentField = AdstirInterstitial.class.getDeclaredField("userAgent");
            userAgentField.setAccessible(true);
            // User-Agentが未セットの場合はセットする
            String ua = (String) userAgentField.get(null);
            if (ua == null) {
                userAgentField.set(null, Http.getUA(activity.getApplicationContext()));
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field is absent or not accessible, the error is logged and the test-suite
            // activity is still launched.
            Log.e(e);
        }

        Intent intent = new Intent(activity, AdstirTestSuiteActivity.class);
        activity.startActivity(intent);
    }
}
