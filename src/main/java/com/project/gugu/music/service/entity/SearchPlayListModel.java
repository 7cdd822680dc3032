/*
 * Read-only holder for a playlist search answer; each item holds only a snippet.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * The YouTube Data API search.list answer for playlists.
 */
public class SearchPlayListModel {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * This reuses NormalPlaylistModel's snippet class, so the same title, channel, thumbnail
         * and resourceId fields are mapped.
         */
        private NormalPlaylistModel.ItemsBean.SnippetBean snippet;

        public NormalPlaylistModel.ItemsBean.SnippetBean getSnippet() {
            return snippet;
        }

        public void setSnippet(NormalPlaylistModel.ItemsBean.SnippetBean snippet) {
            this.snippet = snippet;
        }
    }
}
