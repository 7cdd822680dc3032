/*
 * Stand-in (stubs/) for the NewPipe extractor's NewPipe: hands out the streaming services by id.
 * Only what the app calls. Not the extractor's code.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public class NewPipe {
    private static final StreamingService YOUTUBE = new StreamingService(0);

    /** Service 0 is YouTube, the only service here. */
    public static StreamingService getService(int serviceId) throws ExtractionException {
        // Unlike NewPipe, SoundCloud's id 1 throws here.
        if (serviceId != YOUTUBE.getServiceId()) throw new ExtractionException("no service with id " + serviceId);
        return YOUTUBE;
    }
}
