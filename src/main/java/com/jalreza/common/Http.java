package com.jalreza.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Http {

    /**
     * The User-Agent of the device's WebView; without a context, the VM's http agent.
     */
    public static String getUA(Context context) {
        // WebSettings needs a context, and the system property may itself be null.
        if (context == null) {
            return System.getProperty("http.agent");
        }
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * GET with a timeout in seconds; the body on status 200, otherwise null.
     */
    public static String getHttp(String url, int timeout, String ua) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", ua);
        // Converts seconds to milliseconds: 30 gives 30000.
        AdStirHttpClient.AdStirHttpResponse response = new AdStirHttpClient(url, timeout * 1000, headers).get();
        // A null response means a network or read failure; any status other than 200, including
        // other 2xx codes, is treated the same way.
        if (response == null || response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return response.getResponseBody();
    }

    /**
     * base with the query appended, keys and values URL-encoded.
     */
    public static String makeURL(String base, Map<String, String> query) {
        StringBuilder url = new StringBuilder(base);
        // Continues an existing query, so "a?x=1" gets '&' before the first new pair.
        char sep = base.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // A null value is sent as an empty "key=".
                String value = e.getValue() == null ? "" : e.getValue();
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(e);
        }
        return url.toString();
    }

    /**
     * The image at url, or null when it cannot be fetched or decoded.
     */
    public static Bitmap loadBitmap(String url) {
        try {
            // Uses a fixed 10-second timeout and sends no headers.
            HttpURLConnection connection = open(url, 10000, null);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, and that null is passed on.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after the stream has closed, whether decoding succeeded or failed.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(e);
            return null;
        }
    }

    /**
     * Opens url, honouring the setting: while the system property "standin.server" is set, the
     * scheme, host and port are swapped for its, and the path and query are kept.
     */
    public static HttpURLConnection open(String url, int timeoutMillis, Map<String, String> headers) throws IOException {
        String server = System.getProperty("standin.server");
        if (server != null) {
            int host = url.indexOf("//");
            int path = host < 0 ? -1 : url.indexOf('/', host + 2);
            url = server + (path < 0 ? "/" : url.substring(path));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // Headers with a null value are left out.
                if (h.getValue() != null) {
                    connection.setRequestProperty(h.getKey(), h.getValue());
                }
            }
        }
        return connection;
    }
}
