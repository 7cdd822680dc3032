package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * The YouTube Data API search.list answer for videos; its snippets have the playlist items' shape.
 */
public class SearchVideoResultModel {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * For a search result the video id is in id.videoId, not in snippet.resourceId as it is
         * for playlist items.
         */
        private IdBean id;
        private NormalPlaylistModel.ItemsBean.SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public NormalPlaylistModel.ItemsBean.SnippetBean getSnippet() {
            return snippet;
        }

        public static class IdBean {
            private String videoId;

            public String getVideoId() {
                return videoId;
            }
        }
    }
}
