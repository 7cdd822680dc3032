/*
 * Stand-in (stubs/) for the NewPipe extractor's StreamingService: YouTube, whose search query
 * handlers name the YouTube results page. Only what the app calls. Not the extractor's code.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;

public class StreamingService {
    private final int serviceId;
    private final SearchQueryHandlerFactory searchQHFactory = new SearchQueryHandlerFactory("https://www.youtube.com/results");

    StreamingService(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return searchQHFactory;
    }
}
