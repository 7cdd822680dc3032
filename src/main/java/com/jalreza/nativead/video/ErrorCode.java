package com.jalreza.nativead.video;

/**
 * Why a native video could not be shown or cached.
 */
public enum ErrorCode {
    /**
     * selectVideo finding no media gives VIDEO_NOT_SPECIFIED. A failed setDataSource gives
     * OPEN_STREAM_ERROR.
     */
    VIDEO_NOT_SPECIFIED, NO_FREE_SPACE, INCORRECT_FILE_NAME, INCORRECT_URL, OPEN_STREAM_ERROR, VIDEO_CACHE_ERROR
}
