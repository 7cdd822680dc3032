/*
 * Stand-in (stubs/) for the NewPipe extractor's YoutubePlaylistLinkHandlerFactory: the playlist id
 * (the "list" parameter) of a YouTube playlist url, youtube.com/playlist?list= or a video watched
 * in a playlist. Not the extractor's code.
 */
package org.schabi.newpipe.extractor.services.youtube.linkHandler;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public class YoutubePlaylistLinkHandlerFactory {
    private static final YoutubePlaylistLinkHandlerFactory INSTANCE = new YoutubePlaylistLinkHandlerFactory();

    public static YoutubePlaylistLinkHandlerFactory getInstance() {
        return INSTANCE;
    }

    public String getId(String url) throws ParsingException {
        YoutubeUrl u = new YoutubeUrl(url);
        String id = u.isYoutube() && (u.path.equals("/playlist") || u.path.equals("/watch")) ? u.param("list") : null;
        if (id == null || !id.matches("[A-Za-z0-9_-]+")) throw new ParsingException("not a YouTube playlist url: " + url);
        return id;
    }
}
