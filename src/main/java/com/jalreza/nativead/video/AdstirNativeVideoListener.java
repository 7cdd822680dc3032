package com.jalreza.nativead.video;

/**
 * Told by AdstirNativeVideoView and NativeVideoView when a video cannot be shown.
 */
public interface AdstirNativeVideoListener {
    /**
     * Called after the error tracking URL, if there is one, has been sent.
     */
    void onFailed(ErrorCode errorCode);
}
