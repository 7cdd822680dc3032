package com.jalreza.nativead.video;

/**
 * A tracking event sent when playback reaches its offset (ms).
 */
class AdstirProgressEvent extends AdstirMediaEvent {

    private int offset;

    AdstirProgressEvent(String type, String url, int offset) {
        super(type, url);
        // Compared with MediaPlayer.getCurrentPosition, so it counts milliseconds from the start
        // of the video.
        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }
}
