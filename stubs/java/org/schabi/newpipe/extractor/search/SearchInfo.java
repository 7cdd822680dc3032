/*
 * Stand-in (stubs/) for the NewPipe extractor's SearchInfo: the first page of a search and the
 * pages after it. A page is read over HTTP from its results url, through the setting
 * "standin.server" (while set, the url's scheme, host and port are the setting's), as JSON:
 * {items: [{type: "stream"|"playlist", url, name, thumbnailUrl, uploaderName}], nextPageUrl}.
 * Not the extractor's code.
 */
package org.schabi.newpipe.extractor.search;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SearchInfo {
    private final String searchString;
    private final List<InfoItem> relatedItems;
    private final String nextPageUrl;
    private final List<Throwable> errors;

    private SearchInfo(String searchString, List<InfoItem> relatedItems, String nextPageUrl, List<Throwable> errors) {
        this.searchString = searchString;
        this.relatedItems = relatedItems;
        this.nextPageUrl = nextPageUrl;
        this.errors = errors;
    }

    /** The first page; a search that finds nothing carries a NothingFoundException in its errors. */
    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler handler) throws IOException, ExtractionException {
        ListExtractor.InfoItemsPage<InfoItem> page = getMoreItems(service, handler, handler.getUrl());
        List<Throwable> errors = new ArrayList<>(page.getErrors());
        if (page.getItems().isEmpty()) {
            errors.add(new SearchExtractor.NothingFoundException("nothing found for " + handler.getSearchString()));
        }
        return new SearchInfo(handler.getSearchString(), page.getItems(), page.getNextPageUrl(), errors);
    }

    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(StreamingService service, SearchQueryHandler handler,
                                                                    String pageUrl) throws IOException, ExtractionException {
        JsonObject page = fetch(pageUrl);
        List<InfoItem> items = new ArrayList<>();
        for (JsonElement element : page.getAsJsonArray("items")) {
            JsonObject found = element.getAsJsonObject();
            String url = found.get("url").getAsString(), name = found.get("name").getAsString();
            InfoItem item;
            // Every item not typed playlist becomes a video stream here, while the NewPipe
            // extractor also returns channels and live streams.
            if ("playlist".equals(found.get("type").getAsString())) {
                item = new PlaylistInfoItem(service.getServiceId(), url, name);
            } else {
                StreamInfoItem stream = new StreamInfoItem(service.getServiceId(), url, name, StreamType.VIDEO_STREAM);
                stream.setUploaderName(found.get("uploaderName").getAsString());
                item = stream;
            }
            item.setThumbnailUrl(found.get("thumbnailUrl").getAsString());
            items.add(item);
        }
        JsonElement next = page.get("nextPageUrl");
        return new ListExtractor.InfoItemsPage<>(items, next == null || next.isJsonNull() ? null : next.getAsString(), new ArrayList<>());
    }

    private static JsonObject fetch(String url) throws IOException, ExtractionException {
        String server = System.getProperty("standin.server");
        if (server != null) url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ExtractionException("search page answered " + connection.getResponseCode());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class);
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getSearchString() {
        return searchString;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public List<Throwable> getErrors() {
        return errors;
    }
}
