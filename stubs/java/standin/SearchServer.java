/*
 * Stand-in server (stubs/), YouTube's search: the results page that the NewPipe extractor's
 * stand-in reads (GET /results?search_query=&filter=[&page=]). Not YouTube's server. It searches
 * the catalogue the server shares (app.json: the songs, i.e. videos; youtube.json: the playlists):
 * a video matches when its title or channel holds the query, a playlist when its title or channel
 * or one of its videos does (case ignored). The filter "videos" or "playlists" picks the kind,
 * "all" or none both. Pages hold PAGE_SIZE results; a page that has a next one names its url.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class SearchServer {
    /** Small, to fit the small catalogue: the singers have two or three songs each. */
    static final int PAGE_SIZE = 2;

    private SearchServer() {
    }

    static void results(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String query = p.getOrDefault("search_query", "").trim().toLowerCase();
        List<String> filters = Arrays.asList(p.getOrDefault("filter", "").split(","));
        boolean all = filters.contains("all") || filters.contains("");
        Map<String, JsonObject> songs = AppServer.songs();
        List<JsonObject> found = new ArrayList<>();
        if (all || filters.contains("videos")) {
            for (JsonObject song : songs.values()) {
                if (matches(song, query)) found.add(video(song));
            }
        }
        if (all || filters.contains("playlists")) {
            for (Map.Entry<String, JsonObject> e : AppServer.youtubePlaylists().entrySet()) {
                JsonObject playlist = e.getValue();
                boolean hit = matches(playlist, query);
                for (JsonElement sid : playlist.getAsJsonArray("items")) {
                    JsonObject song = songs.get(sid.getAsString());
                    hit |= song != null && matches(song, query);
                }
                if (hit) found.add(playlist(e.getKey(), playlist));
            }
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1")), from = (page - 1) * PAGE_SIZE;
        JsonObject answer = new JsonObject();
        JsonArray items = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, found.size()); i++) items.add(found.get(i));
        answer.add("items", items);
        if (from + PAGE_SIZE < found.size()) {
            String first = exchange.getRequestURI().getRawQuery().replaceAll("&page=\\d+", "");
            answer.addProperty("nextPageUrl", "https://www.youtube.com/results?" + first + "&page=" + (page + 1));
        }
        // This answer is JSON, while YouTube's own results page is HTML.
        StandInServer.send(exchange, 200, "application/json", answer.toString());
    }

    private static boolean matches(JsonObject o, String query) {
        return (o.get("title").getAsString() + " " + o.get("channelTitle").getAsString()).toLowerCase().contains(query);
    }

    private static JsonObject video(JsonObject song) {
        String sid = song.get("sid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("type", "stream");
        o.addProperty("url", "https://www.youtube.com/watch?v=" + sid);
        o.add("name", song.get("title"));
        o.addProperty("thumbnailUrl", AppServer.cover(sid, "mqdefault"));
        o.add("uploaderName", song.get("channelTitle"));
        return o;
    }

    // its cover is its first video's
    private static JsonObject playlist(String id, JsonObject playlist) {
        JsonArray sids = playlist.getAsJsonArray("items");
        JsonObject o = new JsonObject();
        o.addProperty("type", "playlist");
        o.addProperty("url", "https://www.youtube.com/playlist?list=" + id);
        o.add("name", playlist.get("title"));
        o.addProperty("thumbnailUrl", sids.size() == 0 ? "" : AppServer.cover(sids.get(0).getAsString(), "mqdefault"));
        o.add("uploaderName", playlist.get("channelTitle"));
        return o;
    }
}
