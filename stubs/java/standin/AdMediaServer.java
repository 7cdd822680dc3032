/*
 * Stand-in server part (stubs/): the ad media host and tracking beacon of the ad library's native
 * video ads. Not a real server of this product. /admedia/<name> serves the video and image files
 * in stubs/resources/standin/admedia/; /adtrack takes the tracking requests (impression, start,
 * quartiles, complete, click) and keeps them in the order they came.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdMediaServer {
    private static final List<String> tracked = new ArrayList<>();

    private AdMediaServer() {
    }

    static void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/admedia/".length());
        byte[] data = name.contains("..") ? null : StandInServer.file("admedia/" + name);
        if (data == null) {
            StandInServer.send(exchange, 404, "text/plain", "no such file: " + name);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        StandInServer.send(exchange, 200, type, data);
    }

    static void track(HttpExchange exchange) throws IOException {
        synchronized (tracked) {
            tracked.add(exchange.getRequestURI().getRawQuery());
        }
        StandInServer.send(exchange, 200, "text/plain", "");
    }

    /** The queries of the tracking requests received so far. */
    public static List<String> tracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }
}
