/*
 * Stand-in (stubs/) for the NewPipe extractor's SearchExtractor, here only its "nothing found"
 * error. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public abstract class SearchExtractor {

    /** A search that found nothing. */
    public static class NothingFoundException extends ExtractionException {
        public NothingFoundException(String message) {
            super(message);
        }
    }
}
