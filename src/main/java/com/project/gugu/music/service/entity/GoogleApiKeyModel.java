package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * The YouTube Data API keys, per kind of request, from the database node v2/yt_api_keys.
 */
public class GoogleApiKeyModel {
    /**
     * One entry per kind of request, each with its own list of keys.
     */
    private KeysBean playlistItems;
    private KeysBean searchVideo;
    private KeysBean searchPlaylist;

    public KeysBean getPlaylistItems() {
        return playlistItems;
    }

    public KeysBean getSearchVideo() {
        return searchVideo;
    }

    public KeysBean getSearchPlaylist() {
        return searchPlaylist;
    }

    public static class KeysBean {
        /**
         * Null when the node has no keys for that kind.
         */
        private List<String> keys;

        public List<String> getKeys() {
            return keys;
        }
    }
}
