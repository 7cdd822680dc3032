/*
 * Stand-in (stubs/) for the NewPipe extractor's SearchQueryHandler: a query and the url of its
 * first results page. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.linkhandler;

public class SearchQueryHandler {
    private final String url;
    private final String searchString;

    SearchQueryHandler(String url, String searchString) {
        this.url = url;
        this.searchString = searchString;
    }

    public String getUrl() {
        return url;
    }

    public String getSearchString() {
        return searchString;
    }
}
