/*
 * Stand-in (stubs/) for the NewPipe extractor's SearchQueryHandlerFactory: turns a query and its
 * content filters into the url of the service's results page. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.linkhandler;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchQueryHandlerFactory {
    private final String resultsUrl;

    public SearchQueryHandlerFactory(String resultsUrl) {
        this.resultsUrl = resultsUrl;
    }

    /** The results page url: search_query is the query, filter the content filters joined by commas. */
    public SearchQueryHandler fromQuery(String query, List<String> contentFilter, String sortFilter) throws ParsingException {
        try {
            String url = resultsUrl + "?search_query=" + URLEncoder.encode(query, "UTF-8")
                    + "&filter=" + URLEncoder.encode(String.join(",", contentFilter), "UTF-8");
            return new SearchQueryHandler(url, query);
        } catch (UnsupportedEncodingException e) {
            throw new ParsingException(e.getMessage());
        }
    }
}
