/*
 * Stand-in server (stubs/), the ad library's part: the interstitial init request
 * (GET /instl/init?media=...&spots=1,2). Not a real server of any ad service. It answers from
 * stubs/resources/standin/ad-media.json (media id -> network configs): the configs of the media,
 * each with only the spots asked for; a spot the media does not have is left out, and an unknown
 * media is a 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AdServer {
    private AdServer() {
    }

    static void init(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        JsonObject media = new JsonParser().parse(StandInServer.text("ad-media.json")).getAsJsonObject();
        JsonElement configs = media.get(String.valueOf(params.get("media")));
        if (configs == null) {
            StandInServer.send(exchange, 404, "text/plain", "unknown media");
            return;
        }
        List<String> asked = Arrays.asList(String.valueOf(params.get("spots")).split(","));
        JsonArray answer = new JsonArray();
        for (JsonElement c : configs.getAsJsonArray()) {
            JsonArray spots = new JsonArray();
            for (JsonElement spot : c.getAsJsonObject().getAsJsonArray("spots")) {
                if (asked.contains(spot.getAsJsonObject().get("spot").getAsString())) spots.add(spot);
            }
            if (spots.size() == 0) continue;
            JsonObject config = new JsonObject();
            config.add("class", c.getAsJsonObject().get("class"));
            config.add("spots", spots);
            answer.add(config);
        }
        JsonObject body = new JsonObject();
        body.add("configs", answer);
        StandInServer.send(exchange, 200, "application/json", body.toString());
    }
}
