package com.jalreza.common;

import java.io.IOException;

/**
 * Base64 encoding on one line, with padding.
 */
public class Base64 {

    /**
     * option: the URL-safe alphabet ("-" and "_" in place of "+" and "/")
     */
    public static final int URL_SAFE = 16;

    public static String encodeBytes(byte[] source, int options) throws IOException {
        // NO_WRAP keeps the output on one line, and padding stays because NO_PADDING is never set.
        int flags = android.util.Base64.NO_WRAP;
        if ((options & URL_SAFE) != 0) {
            flags |= android.util.Base64.URL_SAFE;
        }
        return android.util.Base64.encodeToString(source, flags);
    }
}
