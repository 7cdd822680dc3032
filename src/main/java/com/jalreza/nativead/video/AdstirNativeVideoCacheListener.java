package com.jalreza.nativead.video;

/**
 * Result of AdstirNativeVideoCache.cache, posted to the cache's handler.
 */
interface AdstirNativeVideoCacheListener {
    /**
     * path is the local file that NativeVideoView passes to MediaPlayer.setDataSource.
     */
    void cacheCompleted(String path);

    void cacheFailed(ErrorCode errorCode);
}
