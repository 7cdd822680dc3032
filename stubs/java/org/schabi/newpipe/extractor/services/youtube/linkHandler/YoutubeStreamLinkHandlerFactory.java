/*
 * Stand-in (stubs/) for the NewPipe extractor's YoutubeStreamLinkHandlerFactory: the video id of a
 * YouTube video url (youtube.com/watch?v=, youtu.be/, /embed/, /v/, /shorts/). Not the extractor's
 * code.
 */
package org.schabi.newpipe.extractor.services.youtube.linkHandler;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public class YoutubeStreamLinkHandlerFactory {
    private static final YoutubeStreamLinkHandlerFactory INSTANCE = new YoutubeStreamLinkHandlerFactory();

    public static YoutubeStreamLinkHandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The extractor also accepts more url forms, such as Invidious hosts.
     */
    public String getId(String url) throws ParsingException {
        YoutubeUrl u = new YoutubeUrl(url);
        String id = null;
        if (u.host.equals("youtu.be")) {
            id = u.path.replaceFirst("^/", "");
        } else if (u.isYoutube()) {
            if (u.path.equals("/watch")) id = u.param("v");
            for (String prefix : new String[]{"/embed/", "/v/", "/shorts/"}) {
                if (u.path.startsWith(prefix)) id = u.path.substring(prefix.length());
            }
        }
        if (id == null || !id.matches("[A-Za-z0-9_-]{11}")) throw new ParsingException("not a YouTube video url: " + url);
        return id;
    }
}
