/*
 * Stand-in (stubs/) for the NewPipe extractor's ParsingException: a url or page it cannot read.
 * Not the extractor's code.
 */
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends ExtractionException {
    public ParsingException(String message) {
        super(message);
    }
}
