/*
 * Read-only holder for one page of hot playlists; every field is read through a getter and none
 * has a setter.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * A page of hot playlists: {song_lists:[{id, name, coverUrl}], hasMore}.
 */
public class CommomPlaylistsModel {
    private List<PlaylistBean> song_lists;
    /**
     * An int rather than a boolean, and 0 when the answer leaves it out.
     */
    private int hasMore;

    public List<PlaylistBean> getSong_lists() {
        return song_lists;
    }

    public int getHasMore() {
        return hasMore;
    }

    public static class PlaylistBean {
        /**
         * The playlist id is kept as a String, not a number.
         */
        private String id;
        private String name;
        private String coverUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
