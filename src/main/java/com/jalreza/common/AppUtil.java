package com.jalreza.common;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Device checks.
 */
public class AppUtil {

    /**
     * True on a device with no H.264 ("video/avc") decoder, which cannot play native video ads.
     */
    public static boolean isPlayerProblemDevice() {
        // REGULAR_CODECS lists only the codecs that are usable for normal playback.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Only decoders count, because an encoder alone cannot play video.
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) return false;
            }
        }
        return true;
    }
}
