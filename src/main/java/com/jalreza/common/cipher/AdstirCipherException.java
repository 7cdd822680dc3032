package com.jalreza.common.cipher;

/**
 * A failure to set up a cipher or to read its key.
 */
public class AdstirCipherException extends Exception {

    /**
     * For failures that have no underlying exception, such as a key set with no RSA key.
     */
    public AdstirCipherException(String message) {
        super(message);
    }

    public AdstirCipherException(Throwable cause) {
        super(cause);
    }
}
