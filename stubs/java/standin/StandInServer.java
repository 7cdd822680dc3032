/*
 * Stand-in server (stubs/): not a real server of this product. One small HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port, started by the README's starts and by the
 * tests. It plays the app's backend, the YouTube Data API, the geo-IP service, the ad servers and
 * a media host, doing the work over the data files in stubs/resources/standin/.
 *
 * The one setting: the system property "standin.server" holds its base URL. While it is set, every
 * HTTP call of the app and of the ad library goes to it: the scheme, host and port of the URL the
 * code names are swapped for the setting's, the path and query stay.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final String SETTING = "standin.server";
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once, sets the setting to it, and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            // each part of the server answers under its own path
            on("/admedia/", AdMediaServer::media);
            on("/adtrack", AdMediaServer::track);
            on("/instl/init", AdServer::init);
            on("/results", SearchServer::results);
            on("/user_event/key", UserEventServer::key);
            on("/user_event/track", UserEventServer::beacon);
            for (String path : new String[]{"/user/", "/playlist/", "/song/", "/collection/", "/tab/", "/video/", "/rank/", "/singer/"}) on(path, AppServer::backend);
            on("/media/", AppServer::media);
            on("/youtube/v3/playlistItems", AppServer::playlistItems);
            on("/json", AppServer::geoIp);
            on("/js/adstir.js", FullscreenAdServer::tag);
            on("/ad", FullscreenAdServer::ad);
            server.start();
            System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(SETTING);
    }

    static void on(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    /** A data file of the server, from stubs/resources/standin/. */
    public static byte[] file(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) return null;
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(String name) {
        byte[] b = file(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    /** The query parameters, and for a form POST the form fields too. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body(exchange), params);
        return params;
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
