/*
 * Stand-in server part (stubs/): the ad tag script and the ad server of the ad library's
 * fullscreen view. Not a real server of this product. /js/adstir.js serves the stand-in ad tag
 * (stubs/resources/standin/fullscreen/adstir.js); /ad answers the tag with the ad of an app and
 * spot from the waterfall in fullscreen/ads.json: the first entry, or, for a reload, the entry
 * after the one the reload parameter names. Each answer carries the reload parameter of the next.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public final class FullscreenAdServer {

    private FullscreenAdServer() {
    }

    static void tag(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 200, "text/javascript", StandInServer.file("fullscreen/adstir.js"));
    }

    static void ad(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        Map<String, String> p = StandInServer.params(exchange);
        try {
            JSONObject spots = new JSONObject(StandInServer.text("fullscreen/ads.json")).optJSONObject(String.valueOf(p.get("app_id")));
            JSONArray waterfall = spots == null ? null : spots.optJSONArray(String.valueOf(p.get("ad_spot")));
            int next = p.get("reload") == null ? 0 : new JSONObject(p.get("reload")).getInt("next");
            if (waterfall == null || next >= waterfall.length()) {
                StandInServer.send(exchange, 204, "application/json", "");
                return;
            }
            JSONObject ad = new JSONObject(waterfall.getJSONObject(next).toString());
            ad.put("reload", new JSONObject().put("next", next + 1).toString());
            StandInServer.send(exchange, 200, "application/json", ad.toString());
        } catch (JSONException e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }
}
