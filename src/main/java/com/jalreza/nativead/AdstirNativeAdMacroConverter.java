/*
 * Expands URL macros for native ads: [TIMESTAMP] first, then the video macros of the parent class
 * when a video is given.
 */
package com.jalreza.nativead;

import com.jalreza.nativead.video.AdstirNativeVideo;
import com.jalreza.nativead.video.AdstirNativeVideoAdMacroConverter;

/**
 * ネイティブ広告マクロ置換
 **/
public class AdstirNativeAdMacroConverter extends AdstirNativeVideoAdMacroConverter {

    /**
     * 置換
     * @param URL マクロ置換対象
     * @return 置換後
     */
    public static String ConvertMacro(String URL, AdstirNativeVideo video) {

        URL = ConvertTimestampMacro(URL);
        if(video != null)
            URL = ConvertVideoMacro(URL, video);

        return URL;
    }

    /**
     * [TIMESTAMP]
     * @param URL マクロ置換対象
     * @return 置換後
     */
    private static String ConvertTimestampMacro(String URL) {

        // The time is read once, so every occurrence gets the same millisecond value; URL must be
        // non-null.
        URL = URL.replace("[TIMESTAMP]", String.valueOf(System.currentTimeMillis()));

        return URL;
    }
}
