/*
 * Part of the stand-in (stubs/) for the NewPipe extractor's YouTube link handlers: a YouTube url
 * taken apart (host without "www.", "m." or "music.", path, query parameters). Not the extractor's
 * code.
 */
package org.schabi.newpipe.extractor.services.youtube.linkHandler;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

final class YoutubeUrl {
    final String host;
    final String path;
    private final String query;

    YoutubeUrl(String url) throws ParsingException {
        try {
            URI uri = new URI(url.trim());
            if (uri.getHost() == null) throw new ParsingException("not a url: " + url);
            host = uri.getHost().toLowerCase().replaceFirst("^(www|m|music)\\.", "");
            path = uri.getPath() == null ? "" : uri.getPath();
            query = uri.getRawQuery();
        } catch (URISyntaxException e) {
            throw new ParsingException("not a url: " + url);
        }
    }

    boolean isYoutube() {
        return host.equals("youtube.com") || host.equals("youtube-nocookie.com");
    }

    /** The query parameter's value, or null. */
    String param(String name) throws ParsingException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new ParsingException(e.getMessage());
                }
            }
        }
        return null;
    }
}
