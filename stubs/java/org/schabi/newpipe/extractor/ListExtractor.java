/*
 * Stand-in (stubs/) for the NewPipe extractor's ListExtractor, here only its page of items. Not
 * the extractor's code.
 */
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class ListExtractor {

    /** One page of a list: its items, the url of the next page (null on the last) and errors. */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final String nextPageUrl;
        private final List<Throwable> errors;

        public InfoItemsPage(List<T> items, String nextPageUrl, List<Throwable> errors) {
            this.items = items;
            this.nextPageUrl = nextPageUrl;
            this.errors = errors;
        }

        public List<T> getItems() {
            return items;
        }

        public String getNextPageUrl() {
            return nextPageUrl;
        }

        public boolean hasNextPage() {
            // Unlike NewPipe, this counts an empty url as a next page.
            return nextPageUrl != null;
        }

        public List<Throwable> getErrors() {
            return errors;
        }
    }
}
