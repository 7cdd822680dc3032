package com.project.gugu.music.service.entity;

/**
 * A video's playable stream, as the backend's video-info call answers it.
 */
public class YTVideoInfo {
    /**
     * The address to stream from; there is no setter, so it comes only from the parsed answer.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
