/*
 * Stand-in (stubs/) for the NewPipe extractor's ExtractionException. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }
}
