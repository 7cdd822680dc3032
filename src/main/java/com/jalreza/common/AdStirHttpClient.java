/*
 * Performs one GET through Http.open, which applies the timeout to both connecting and reading and
 * sets each header with a non-null value. It then reads the whole body into memory and wraps it
 * with the status in AdStirHttpResponse. An error status still yields a response, whose body is
 * the server's error text; only an IOException yields null.
 */
package com.jalreza.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * One GET request with headers and a timeout in milliseconds.
 */
public class AdStirHttpClient {
    private final String url;
    private final int timeout;
    private final Map<String, String> headers;

    public AdStirHttpClient(String url, int timeout, Map<String, String> headers) {
        this.url = url;
        this.timeout = timeout;
        this.headers = headers;
    }

    /**
     * The status and body, or null when the request fails on the way.
     */
    public AdStirHttpResponse get() {
        HttpURLConnection connection = null;
        try {
            connection = Http.open(url, timeout, headers);
            int code = connection.getResponseCode();
            // From status 400 up the body comes from the error stream, which can be null; in that
            // case the body stays empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                } finally {
                    in.close();
                }
            }
            // The bytes are decoded as UTF-8, whatever charset the response declares.
            return new AdStirHttpResponse(code, body.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(e);
            return null;
        } finally {
            // Runs on success and failure alike, releasing the connection after the body has been
            // read.
            if (connection != null) connection.disconnect();
        }
    }

    public static class AdStirHttpResponse {
        private final int responseCode;
        private final String responseBody;

        AdStirHttpResponse(int responseCode, String responseBody) {
            this.responseCode = responseCode;
            this.responseBody = responseBody;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }
}
