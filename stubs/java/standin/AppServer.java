/*
 * Stand-in server part (stubs/): not the app's real servers. Plays the app's backend (every
 * RetrofitService call), the YouTube Data API playlistItems pages, the geo-IP service and a media
 * host, over the data in stubs/resources/standin/ (app.json: songs, public playlists, singers,
 * users and their playlists; youtube.json: API keys and playlists; geoip.json; media/). What is
 * posted (playlists, songs, collections, sync) is kept in memory, so later reads show it.
 *
 * Backend answers use the envelope {status:"1", errorMsg, data}; an unknown user, playlist or song
 * is a 404 with status "0". Pages start at page_no 0; hasMore is 1 while another page follows.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the app's backend calls, the YouTube playlistItems API, media downloads with byte ranges
 * and geo-IP lookups, all from JSON fixtures read once into static fields. Every handler is static
 * synchronized and calls load() first, so the maps are filled on the first request and then
 * shared, and changed in place, by later calls under one lock. Backend calls go through backend(),
 * which dispatches on the path; helpers throw Missing for anything unknown, and backend turns that
 * into the 404 envelope. Playlists store only song ids, and each answer rebuilds the song and
 * playlist objects (infos, songs, covers) from those ids.
 */
final class AppServer {
    private static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8";
    /**
     * Filled by load(); songs stays null until then and doubles as the "already loaded" flag.
     * Posted changes are made to these maps and arrays directly, so they last as long as the
     * process.
     */
    private static Map<String, JsonObject> songs, playlists, users, youtube;
    private static JsonArray singers, keys;
    private static JsonObject geoIp;
    /**
     * One counter for both new users and new playlists, so their ids never collide with each
     * other; it only grows.
     */
    private static int nextId = 60001;

    private AppServer() {
    }

    /** A request that names something the server does not have: 404. */
    private static final class Missing extends RuntimeException {
        Missing(String message) {
            super(message);
        }
    }

    /**
     * Runs once: the early return on a non-null songs map makes every later call free, and the
     * synchronized callers keep two requests from loading at the same time.
     */
    private static void load() {
        if (songs != null) return;
        JsonObject app = GSON.fromJson(StandInServer.text("app.json"), JsonObject.class);
        songs = index(app.getAsJsonArray("songs"), "sid");
        playlists = index(app.getAsJsonArray("playlists"), "id");
        // Public and user playlists share one map keyed by id; a user playlist whose id equals a
        // public one replaces it.
        playlists.putAll(index(app.getAsJsonArray("userPlaylists"), "id"));
        users = index(app.getAsJsonArray("users"), "id");
        singers = app.getAsJsonArray("singers");
        JsonObject yt = GSON.fromJson(StandInServer.text("youtube.json"), JsonObject.class);
        keys = yt.getAsJsonArray("keys");
        youtube = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : yt.getAsJsonObject("playlists").entrySet()) {
            youtube.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        geoIp = GSON.fromJson(StandInServer.text("geoip.json"), JsonObject.class);
    }

    /** The catalogue's songs by sid, as loaded once; SearchServer searches them too. */
    static synchronized Map<String, JsonObject> songs() {
        // The live map is returned, not a copy.
        load();
        return songs;
    }

    /** YouTube's playlists by id, as loaded once; SearchServer searches them too. */
    static synchronized Map<String, JsonObject> youtubePlaylists() {
        load();
        return youtube;
    }

    private static Map<String, JsonObject> index(JsonArray array, String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        // A later element with the same key replaces an earlier one, and insertion order is kept
        // for listings.
        for (JsonElement e : array) map.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
        return map;
    }

    // ---- the backend ------------------------------------------------------------------------

    static synchronized void backend(HttpExchange exchange) throws IOException {
        load();
        String path = exchange.getRequestURI().getPath();
        // Query parameters by name; every handler below reads its inputs from this map.
        Map<String, String> p = StandInServer.params(exchange);
        JsonElement data;
        try {
            switch (path) {
                case "/user/login": data = login(p); break;
                case "/playlist/mine": data = mine(user(p.get("user_id"))); break;
                case "/playlist/sync": data = sync(GSON.fromJson(StandInServer.body(exchange), JsonObject.class)); break;
                case "/playlist/create": data = create(user(p.get("user_id")), p.get("song_list_name")); break;
                // owned() checks both the playlist and that the user owns it before anything is
                // removed.
                case "/playlist/delete": playlists.remove(owned(p).get("id").getAsString()); data = ok(); break;
                case "/playlist/edit": data = edit(owned(p), p.get("name"), p.get("desc")); break;
                case "/song/add": data = song(owned(p), p.get("song_id"), true); break;
                case "/song/delete": data = song(owned(p), p.get("song_id"), false); break;
                case "/collection/add": data = collect(user(p.get("user_id")), p.get("song_list_id"), true); break;
                case "/collection/cancel": data = collect(user(p.get("user_id")), p.get("song_list_id"), false); break;
                case "/tab/list": data = page("tabs", infosOf(byLang("tab", p.get("channel_lang"))), p); break;
                case "/playlist/videos":
                // Both paths answer the same way: a page of one playlist's songs.
                case "/rank/songs": data = playlist(p); break;
                case "/playlist/hot": data = page("song_lists", infosOf(byLang("hot", p.get("channel_lang"))), p); break;
                case "/rank/list": data = page("songListVos", rankVos(byLang("rank", p.get("channel_lang"))), p); break;
                case "/singer/list": // a page past the last singer answers with no data
                    data = page("artists", singers(p.get("lang")), p);
                    // Page 0 keeps its empty list, so only a page past the end loses its data.
                    if (((JsonObject) data).getAsJsonArray("artists").size() == 0 && !"0".equals(p.get("page_no"))) data = null;
                    break;
                case "/video/info": data = videoInfo(exchange, p.get("id")); break;
                case "/playlist/other": // the one answer without the envelope
                    // Its answer is not wrapped in the envelope, and a bad page_no here is not
                    // turned into a 404 envelope.
                    StandInServer.send(exchange, 200, JSON, GSON.toJson(page("song_lists", infosOf(byLang("other", p.get("channel_lang"))), p)));
                    return;
                default: throw new Missing("no such call: " + path);
            }
        } catch (Missing e) {
            // The reason goes into errorMsg, and data is null.
            StandInServer.send(exchange, 404, JSON, GSON.toJson(envelope("0", e.getMessage(), null)));
            return;
        }
        // With Gson's default settings, a null data (the singer page past the end) is left out of
        // the JSON rather than written as null.
        StandInServer.send(exchange, 200, JSON, GSON.toJson(envelope("1", "", data)));
    }

    private static JsonObject envelope(String status, String errorMsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("errorMsg", errorMsg);
        o.add("data", data);
        return o;
    }

    private static JsonElement ok() {
        return new JsonPrimitive("ok");
    }

    private static JsonObject user(String id) {
        // A missing parameter and an unknown id both end as the same Missing.
        JsonObject user = id == null ? null : users.get(id);
        if (user == null) throw new Missing("no such user: " + id);
        return user;
    }

    private static JsonObject playlist(String id) {
        JsonObject playlist = id == null ? null : playlists.get(id);
        if (playlist == null) throw new Missing("no such playlist: " + id);
        return playlist;
    }

    // the playlist song_list_id of the user user_id
    private static JsonObject owned(Map<String, String> p) {
        // The playlist is looked up before the user, so an unknown playlist is reported even when
        // the user is unknown too. A playlist with no owner field never matches any user.
        JsonObject playlist = playlist(p.get("song_list_id"));
        if (!user(p.get("user_id")).get("id").getAsString().equals(owner(playlist))) throw new Missing("not the user's playlist");
        return playlist;
    }

    private static String owner(JsonObject playlist) {
        return playlist.has("owner") ? playlist.get("owner").getAsString() : null;
    }

    /** {id} signs in a known user; {token, platform} signs in the token's user, new or known. */
    private static JsonElement login(Map<String, String> p) {
        JsonObject user = null;
        // An id parameter wins over a token, and its user must already exist.
        if (p.containsKey("id")) {
            user = user(p.get("id"));
        } else {
            for (JsonObject u : users.values()) {
                // No break, so if two users share a token, the last one in the map signs in.
                if (u.get("token").getAsString().equals(p.get("token"))) user = u;
            }
            if (user == null) {
                // Only a token that matches no one is checked here.
                if (p.get("token") == null || p.get("token").isEmpty()) throw new Missing("no token");
                user = new JsonObject();
                // Ids are drawn in order: the user takes nextId and create() takes the next one,
                // so with nextId at 60001 the user becomes 60001 and their favourite playlist
                // 60002.
                user.addProperty("id", String.valueOf(nextId++));
                user.addProperty("token", p.get("token"));
                user.addProperty("platform", p.get("platform"));
                user.addProperty("playlistVer", 0);
                user.add("collections", new JsonArray());
                user.add("favoriteMusic", create(user, "favorite").get("id"));
                users.put(user.get("id").getAsString(), user);
            }
        }
        JsonObject data = new JsonObject();
        // Only these three fields go back; the token and collections stay on the server.
        for (String key : new String[]{"id", "favoriteMusic", "playlistVer"}) data.add(key, user.get(key));
        return data;
    }

    private static JsonElement mine(JsonObject user) {
        String uid = user.get("id").getAsString(), favorite = user.get("favoriteMusic").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.add("playlistVer", user.get("playlistVer"));
        // The favourite playlist is sent on its own and is skipped from songlists below, so it
        // never appears twice.
        data.add("favorite", yyPlaylist(playlist(favorite), songsOf(playlist(favorite)), 0));
        JsonArray songlists = new JsonArray();
        for (JsonObject pl : playlists.values()) {
            if (uid.equals(owner(pl)) && !pl.get("id").getAsString().equals(favorite)) {
                songlists.add(yyPlaylist(pl, songsOf(pl), 0));
            }
        }
        data.add("songlists", songlists);
        JsonArray collections = new JsonArray();
        // Collected ids may name backend playlists or YouTube ones; collectedInfos tells them
        // apart.
        for (JsonElement id : user.getAsJsonArray("collections")) collections.add(collectedInfos(id.getAsString()));
        data.add("collections", collections);
        return data;
    }

    /** The user's playlists become those of the body: favourite songs, song lists, collections. */
    private static JsonElement sync(JsonObject body) {
        JsonObject user = user(body.get("uid").getAsString());
        String uid = user.get("id").getAsString();
        // The version is stored exactly as the client sent it, with no comparison.
        user.add("playlistVer", body.get("playlistVer"));
        if (body.has("favorite")) {
            // The favourite's songs are replaced, not merged, by the sids in the body.
            playlist(user.get("favoriteMusic").getAsString()).add("songs", sids(body.getAsJsonObject("favorite")));
        }
        // The favourite is always kept, so the clean-up below can never delete it, even when the
        // body has no favourite.
        List<String> kept = new ArrayList<>(Collections.singletonList(user.get("favoriteMusic").getAsString()));
        for (JsonElement e : body.has("songlists") ? body.getAsJsonArray("songlists") : new JsonArray()) {
            JsonObject infos = e.getAsJsonObject().getAsJsonObject("infos");
            // A list without an id is new and takes a fresh id.
            String id = infos.has("id") ? infos.get("id").getAsString() : String.valueOf(nextId++);
            JsonObject pl = playlists.get(id);
            // An id that belongs to a public playlist or to another user gets a fresh id instead,
            // so the other playlist is left untouched. For example, a body naming a public
            // playlist creates a new playlist owned by this user.
            if (pl != null && !uid.equals(owner(pl))) {
                pl = null;
                id = String.valueOf(nextId++);
            }
            if (pl == null) pl = newPlaylist(id, uid);
            pl.add("name", infos.get("name"));
            pl.add("description", infos.get("description"));
            // Name, description and songs are replaced as a whole; a member missing from the body
            // leaves a null field.
            pl.add("songs", sids(e.getAsJsonObject()));
            kept.add(id);
        }
        // Every other playlist this user owns is deleted. removeIf on the values view removes the
        // entries from the map itself.
        playlists.values().removeIf(pl -> uid.equals(owner(pl)) && !kept.contains(pl.get("id").getAsString()));
        JsonArray collections = new JsonArray();
        // The user's collections become exactly the ids in the body, in the order given.
        for (JsonElement e : body.has("collections") ? body.getAsJsonArray("collections") : new JsonArray()) {
            collections.add(e.getAsJsonObject().get("id"));
        }
        user.add("collections", collections);
        return ok();
    }

    private static JsonArray sids(JsonObject yyPlaylist) {
        JsonArray sids = new JsonArray();
        // A playlist with no songs array gives an empty list. Only each song's sid is kept; the
        // other fields the client sends are dropped.
        for (JsonElement song : yyPlaylist.has("songs") ? yyPlaylist.getAsJsonArray("songs") : new JsonArray()) {
            sids.add(song.getAsJsonObject().get("sid"));
        }
        return sids;
    }

    private static JsonObject newPlaylist(String id, String owner) {
        JsonObject pl = new JsonObject();
        pl.addProperty("id", id);
        pl.addProperty("owner", owner);
        pl.addProperty("description", "");
        // Milliseconds since the epoch. No name is set here; each caller sets one.
        pl.addProperty("createTime", System.currentTimeMillis());
        pl.add("songs", new JsonArray());
        // The playlist is registered at once, so it shows up in later listings even before the
        // caller sets its name.
        playlists.put(id, pl);
        return pl;
    }

    private static JsonObject create(JsonObject user, String name) {
        // An empty or missing name gives a 404, like an unknown id.
        if (name == null || name.isEmpty()) throw new Missing("no playlist name");
        JsonObject pl = newPlaylist(String.valueOf(nextId++), user.get("id").getAsString());
        pl.addProperty("name", name);
        // The caller gets the summary (infos), not the stored playlist.
        return infos(pl);
    }

    private static JsonElement edit(JsonObject playlist, String name, String desc) {
        // A missing parameter leaves the field unchanged, while an empty one clears it.
        if (name != null) playlist.addProperty("name", name);
        if (desc != null) playlist.addProperty("description", desc);
        return ok();
    }

    private static JsonElement song(JsonObject playlist, String sid, boolean add) {
        return toggle(playlist.getAsJsonArray("songs"), sid, add, "no such song in the playlist: ");
    }

    private static JsonElement collect(JsonObject user, String id, boolean add) {
        return toggle(user.getAsJsonArray("collections"), id, add, "not collected: ");
    }

    // adds value to the list once, or removes it (404 when it is not there)
    private static JsonElement toggle(JsonArray list, String value, boolean add, String missing) {
        // A missing parameter becomes the literal text "null" through String.valueOf. Values are
        // compared as strings, so the numeric 5 and "5" differ.
        JsonPrimitive v = new JsonPrimitive(String.valueOf(value));
        // Adding a value that is already there changes nothing, so repeated adds keep one copy.
        if (add && !list.contains(v)) list.add(v);
        // Removal takes out the first equal element. Removing a value that is not there gives a
        // 404.
        if (!add && !list.remove(v)) throw new Missing(missing + value);
        return ok();
    }

    // a collected playlist: one of the backend's (source 0) or one taken from YouTube (source 1)
    private static JsonObject collectedInfos(String id) {
        // Backend playlists are checked first and keep their full infos.
        if (playlists.containsKey(id)) return infos(playlists.get(id));
        JsonObject infos = new JsonObject();
        infos.addProperty("id", id);
        // A YouTube id the server does not know still answers, using the id itself as its name.
        infos.add("name", youtube.containsKey(id) ? youtube.get(id).get("title") : new JsonPrimitive(id));
        infos.addProperty("source", 1);
        return infos;
    }

    /** The public playlists of a kind in the language, or in English when it has none. */
    private static List<JsonObject> byLang(String kind, String lang) {
        List<JsonObject> found = new ArrayList<>(), english = new ArrayList<>();
        for (JsonObject pl : playlists.values()) {
            // Playlists without a kind, such as users' own, never appear in these listings.
            if (!pl.has("kind") || !pl.get("kind").getAsString().equals(kind)) continue;
            // An English playlist counts in both lists, so asking for "en" gives the English ones.
            // A language with no playlists of that kind, or no language at all, falls back to
            // English.
            if (pl.get("lang").getAsString().equals(lang)) found.add(pl);
            if (pl.get("lang").getAsString().equals("en")) english.add(pl);
        }
        return found.isEmpty() ? english : found;
    }

    private static JsonArray singers(String lang) {
        JsonArray found = new JsonArray(), english = new JsonArray();
        for (JsonElement e : singers) {
            String l = e.getAsJsonObject().get("lang").getAsString();
            if (l.equals(lang)) found.add(e);
            if (l.equals("en")) english.add(e);
        }
        // The same fallback as byLang: an empty match gives the English singers.
        return found.size() == 0 ? english : found;
    }

    private static JsonArray infosOf(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject pl : list) array.add(infos(pl));
        return array;
    }

    private static JsonArray rankVos(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject pl : list) {
            JsonObject vo = new JsonObject();
            // Each rank entry is the playlist's infos wrapped in an object under "infos".
            vo.add("infos", infos(pl));
            array.add(vo);
        }
        return array;
    }

    /** {name: the page of items, hasMore}; page_no -1 (or none) is the whole list. */
    private static JsonObject page(String name, JsonArray items, Map<String, String> p) {
        // Example: 45 items with page_count 20. page_no 1 gives from 20, items 20 to 39, and
        // hasMore 1 because 40 < 45; page_no 2 gives from 40, items 40 to 44, and hasMore 0.
        int no = Integer.parseInt(p.getOrDefault("page_no", "-1"));
        // With no page_no, count is the whole size and from is 0, so everything comes back with
        // hasMore 0.
        int count = no < 0 ? items.size() : Integer.parseInt(p.getOrDefault("page_count", "20"));
        int from = Math.max(no, 0) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, items.size()); i++) page.add(items.get(i));
        JsonObject o = new JsonObject();
        o.add(name, page);
        o.addProperty("hasMore", from + count < items.size() ? 1 : 0);
        return o;
    }

    /** A page of a playlist's songs; random=true shuffles them first. */
    private static JsonElement playlist(Map<String, String> p) {
        JsonObject pl = playlist(p.get("song_list_id"));
        // songsOf builds a new array, so shuffling never reorders the playlist's stored sids.
        JsonArray songs = songsOf(pl);
        if ("true".equals(p.get("random"))) {
            List<JsonElement> list = new ArrayList<>();
            songs.forEach(list::add);
            // Each request shuffles anew, so pages 0 and 1 of a random listing come from different
            // orders.
            Collections.shuffle(list);
            songs = new JsonArray();
            list.forEach(songs::add);
        }
        JsonObject page = page("songs", songs, p);
        // The infos still describe the whole playlist, such as its full songNum, while songs holds
        // only the page.
        return yyPlaylist(pl, page.getAsJsonArray("songs"), page.get("hasMore").getAsInt());
    }

    private static JsonObject yyPlaylist(JsonObject pl, JsonArray songs, int hasMore) {
        JsonObject o = new JsonObject();
        o.add("infos", infos(pl));
        o.add("songs", songs);
        o.addProperty("hasMore", hasMore);
        return o;
    }

    private static JsonArray songsOf(JsonObject pl) {
        JsonArray array = new JsonArray();
        // A sid with no catalogue entry is still listed, with covers but no title.
        for (JsonElement sid : pl.getAsJsonArray("songs")) array.add(song(sid.getAsString()));
        return array;
    }

    private static JsonObject infos(JsonObject pl) {
        JsonArray sids = pl.getAsJsonArray("songs");
        JsonObject o = new JsonObject();
        o.add("id", pl.get("id"));
        o.add("name", pl.get("name"));
        // The cover is the first song's medium thumbnail, or an empty string for an empty
        // playlist.
        o.addProperty("coverUrl", sids.size() == 0 ? "" : cover(sids.get(0).getAsString(), "mqdefault"));
        o.add("description", pl.get("description"));
        o.add("createTime", pl.get("createTime"));
        o.addProperty("songNum", sids.size());
        // Owner appears only for user playlists. source 0 marks a backend playlist, as opposed to
        // 1 for a YouTube one in collectedInfos.
        if (pl.has("owner")) o.add("owner", pl.get("owner"));
        o.addProperty("source", 0);
        return o;
    }

    private static JsonObject song(String sid) {
        // An unknown sid is not an error here: the answer carries the sid and covers, without
        // title or channelTitle.
        JsonObject song = songs.get(sid), o = new JsonObject();
        o.addProperty("sid", sid);
        if (song != null) {
            o.add("title", song.get("title"));
            o.add("channelTitle", song.get("channelTitle"));
        }
        o.addProperty("coverUrl", cover(sid, "mqdefault"));
        o.add("default", url(cover(sid, "default")));
        o.add("medium", url(cover(sid, "mqdefault")));
        o.add("high", url(cover(sid, "hqdefault")));
        return o;
    }

    static String cover(String sid, String size) {
        // Cover urls are built from the sid and the size name alone, whether or not the server has
        // the song.
        return "https://i.ytimg.com/vi/" + sid + "/" + size + ".jpg";
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    /** The stream of a song the server has: a media file on this server. */
    private static JsonElement videoInfo(HttpExchange exchange, String id) {
        JsonObject song = id == null ? null : songs.get(id);
        if (song == null) throw new Missing("no such video: " + id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", song.get("title"));
        // The url uses the Host header of this request, so the client fetches the media through
        // the same host and port it used to reach the backend.
        o.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/" + id + ".wav");
        return o;
    }

    // ---- the media host: /media/<video id>.wav ---------------------------------------------------

    static synchronized void media(HttpExchange exchange) throws IOException {
        load();
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        // The ".wav" is stripped to get the song id; a name without it matches as well.
        JsonObject song = songs.get(name.replaceFirst("\\.wav$", ""));
        // The song's "media" field names the file under media/; an unknown song, or a file that is
        // not there, gives the 404 below.
        byte[] file = song == null ? null : StandInServer.file("media/" + song.get("media").getAsString());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (file == null) StandInServer.send(exchange, 404, "text/plain", "not found");
        else if (range == null || !range.startsWith("bytes=")) StandInServer.send(exchange, 200, "audio/wav", file);
        else {
            // a part of the file, "bytes=first-[last]", as download managers ask for
            String[] r = range.substring("bytes=".length()).split("-", -1);
            int first = Integer.parseInt(r[0]);
            // Example with a 1000-byte file: "bytes=100-" gives last 999, and "bytes=100-5000" is
            // clamped to 999 as well; both send bytes 100 to 999 with Content-Range "bytes
            // 100-999/1000".
            int last = r[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(r[1]), file.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + file.length);
            // copyOfRange's end is exclusive, hence last + 1.
            StandInServer.send(exchange, 206, "audio/wav", Arrays.copyOfRange(file, first, last + 1));
        }
    }

    // ---- the YouTube Data API: GET /youtube/v3/playlistItems ------------------------------------

    static synchronized void playlistItems(HttpExchange exchange) throws IOException {
        load();
        Map<String, String> p = StandInServer.params(exchange);
        String key = p.get("key");
        // Checks run in this order: a missing key is 403, a key not listed is 400, and an unknown
        // playlist is 404.
        if (key == null) {
            youTubeError(exchange, 403, "The request is missing a valid API key.", "global", "forbidden", "PERMISSION_DENIED");
            return;
        }
        if (!keys.contains(new JsonPrimitive(key))) {
            youTubeError(exchange, 400, "API key not valid. Please pass a valid API key.", "global", "badRequest", "INVALID_ARGUMENT");
            return;
        }
        JsonObject playlist = youtube.get(String.valueOf(p.get("playlistId")));
        if (playlist == null) {
            youTubeError(exchange, 404, "The playlist identified with the request's <code>playlistId</code> parameter cannot be found.",
                    "youtube.playlistItem", "playlistNotFound", "NOT_FOUND");
            return;
        }
        JsonArray items = playlist.getAsJsonArray("items");
        // maxResults defaults to 5 and is capped at 50.
        int max = Math.min(Integer.parseInt(p.getOrDefault("maxResults", "5")), 50), from;
        String token = p.getOrDefault("pageToken", "");
        try {
            // The token is the URL-safe Base64 of the decimal start offset, without padding.
            // NumberFormatException is an IllegalArgumentException, so both bad Base64 and bad
            // digits end in invalidPageToken.
            from = token.isEmpty() ? 0 : Integer.parseInt(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            youTubeError(exchange, 400, "Request contains an invalid argument.", "youtube.parameter", "invalidPageToken", "INVALID_ARGUMENT");
            return;
        }
        String part = p.getOrDefault("part", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#playlistItemListResponse");
        // Example with 12 items and max 5: no token gives items 0 to 4 and a next token for offset
        // 5; the token for offset 10 gives items 10 and 11, no next token, and a previous token
        // for offset 5.
        if (from + max < items.size()) answer.addProperty("nextPageToken", pageToken(from + max));
        // The previous offset is clamped at 0, so an odd token such as offset 3 gets a previous
        // page starting at 0.
        if (from > 0) answer.addProperty("prevPageToken", pageToken(Math.max(from - max, 0)));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", max);
        answer.add("pageInfo", pageInfo);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + max, items.size()); i++) {
            page.add(playlistItem(p.get("playlistId"), playlist, items.get(i).getAsString(), i, part));
        }
        answer.add("items", page);
        StandInServer.send(exchange, 200, JSON, GSON.toJson(answer));
    }

    private static String pageToken(int from) {
        // For example, offset 5 becomes "NQ", the unpadded Base64 of "5".
        return Base64.getUrlEncoder().withoutPadding().encodeToString(String.valueOf(from).getBytes(StandardCharsets.UTF_8));
    }

    // a video the server does not have is a deleted one: no channel, no thumbnails
    private static JsonObject playlistItem(String playlistId, JsonObject playlist, String videoId, int position, String part) {
        JsonObject song = songs.get(videoId), item = new JsonObject();
        item.addProperty("kind", "youtube#playlistItem");
        // The item id joins the position's token with the playlist id, so it differs for each
        // position in a playlist.
        item.addProperty("id", pageToken(position) + playlistId);
        JsonObject resourceId = new JsonObject();
        resourceId.addProperty("kind", "youtube#video");
        resourceId.addProperty("videoId", videoId);
        // part is matched as a substring, so "snippet,contentDetails" yields both sections and an
        // empty part yields neither.
        if (part.contains("snippet")) {
            JsonObject snippet = new JsonObject(), thumbnails = new JsonObject();
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", position);
            snippet.add("resourceId", resourceId);
            if (song == null) {
                snippet.addProperty("title", "Deleted video");
                snippet.addProperty("description", "This video is unavailable.");
            } else {
                snippet.add("title", song.get("title"));
                snippet.addProperty("description", "");
                // channelTitle comes from the playlist, not the song.
                snippet.add("channelTitle", playlist.get("channelTitle"));
                thumbnails.add("default", url(cover(videoId, "default")));
                thumbnails.add("medium", url(cover(videoId, "mqdefault")));
                thumbnails.add("high", url(cover(videoId, "hqdefault")));
            }
            // A deleted video still gets an empty thumbnails object.
            snippet.add("thumbnails", thumbnails);
            item.add("snippet", snippet);
        }
        if (part.contains("contentDetails")) {
            JsonObject details = new JsonObject();
            details.addProperty("videoId", videoId);
            item.add("contentDetails", details);
        }
        return item;
    }

    private static void youTubeError(HttpExchange exchange, int code, String message, String domain, String reason,
                                     String status) throws IOException {
        // The body takes the shape of YouTube's error answers: {error: {code, message, errors:
        // [{message, domain, reason}], status}}. The HTTP status equals error.code.
        JsonObject error = new JsonObject(), detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("domain", domain);
        detail.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        error.addProperty("status", status);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        StandInServer.send(exchange, code, JSON, GSON.toJson(answer));
    }

    // ---- geo-IP: GET /json, the caller's address ------------------------------------------------

    static synchronized void geoIp(HttpExchange exchange) throws IOException {
        load();
        // The caller's address as text, which is the key into geoip.json.
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        // The lookup needs the exact text getHostAddress gives, so an IPv6 address must be written
        // in that form in the file.
        JsonElement record = geoIp.get(ip);
        // An address not in the file gets a record marked as an error, still sent with HTTP 200.
        if (record == null) {
            JsonObject reserved = new JsonObject();
            reserved.addProperty("ip", ip);
            reserved.addProperty("error", true);
            reserved.addProperty("reason", "Reserved IP Address");
            record = reserved;
        }
        StandInServer.send(exchange, 200, JSON, GSON.toJson(record));
    }
}
