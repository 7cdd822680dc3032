/*
 * Stand-in (stubs/) for the NewPipe extractor's StreamInfoItem: a video found by search. Only what
 * the app calls. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    /**
     * The extractor's class also has getStreamType; this one has no getter for it.
     */
    private final StreamType streamType;
    protected String uploaderName;

    public StreamInfoItem(int serviceId, String url, String name, StreamType streamType) {
        super(InfoType.STREAM, serviceId, url, name);
        this.streamType = streamType;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }
}
