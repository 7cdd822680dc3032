package com.jalreza.nativead.video;

/**
 * Thrown by AdstirNativeVideoParser for a device or an ad JSON that cannot give a native video.
 */
public class AdstirNativeVideoParserException extends Exception {
    /**
     * Only a message is kept; there is no cause.
     */
    public AdstirNativeVideoParserException(String message) {
        super(message);
    }
}
