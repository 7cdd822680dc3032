/*
 * Stand-in (stubs/) for the NewPipe extractor's StreamType. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    /**
     * The extractor's enum has more values, such as AUDIO_STREAM and LIVE_STREAM.
     */
    NONE, VIDEO_STREAM
}
