/*
 * One page of playlistItems.list. filterNullObject must run before setVideoId: setVideoId reads
 * snippet.resourceId on every item without checks, so a null item, snippet or resourceId left in
 * the list would throw a NullPointerException. nextPageToken is the cursor for the next page.
 */
package com.project.gugu.music.service.entity;

import com.project.gugu.music.service.entity.base.BaseDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One page of the YouTube Data API playlistItems.list answer. nextPageToken is null on the last page.
 */
public class NormalPlaylistModel {
    private String nextPageToken;
    /**
     * Starts as an empty list, so both methods do nothing on a page built without items.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Drops the items that cannot be shown or played: no snippet, no medium thumbnail (private or
     * deleted videos) or no video id.
     */
    public void filterNullObject() {
        // Removing through the iterator is what lets items be dropped during the loop; calling
        // items.remove inside a for-each over an ArrayList would throw
        // ConcurrentModificationException.
        Iterator<ItemsBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemsBean item = iterator.next();
            // A null item is treated the same way as an item with no snippet, and is dropped.
            ItemsBean.SnippetBean snippet = item == null ? null : item.getSnippet();
            // For example, an item whose thumbnails have no medium entry is removed even if it has
            // a resourceId.
            if (snippet == null || snippet.getThumbnails() == null || snippet.getThumbnails().getMedium() == null
                    || snippet.getResourceId() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Copies each item's snippet video id into the item itself.
     */
    public void setVideoId() {
        // This copies resourceId.videoId onto the item through the setter it inherits from
        // BaseDownloadModel. A null videoId is copied as null.
        for (ItemsBean item : items) {
            item.setVideoId(item.getSnippet().getResourceId().getVideoId());
        }
    }

    /**
     * It extends BaseDownloadModel, which supplies the video id field that setVideoId fills.
     */
    public static class ItemsBean extends BaseDownloadModel {
        private SnippetBean snippet;

        public SnippetBean getSnippet() {
            return snippet;
        }

        public void setSnippet(SnippetBean snippet) {
            this.snippet = snippet;
        }

        public static class SnippetBean {
            private String title;
            private String channelTitle;
            private ThumbnailsBean thumbnails;
            private ResourceIdBean resourceId;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getChannelTitle() {
                return channelTitle;
            }

            public void setChannelTitle(String channelTitle) {
                this.channelTitle = channelTitle;
            }

            public ThumbnailsBean getThumbnails() {
                return thumbnails;
            }

            public void setThumbnails(ThumbnailsBean thumbnails) {
                this.thumbnails = thumbnails;
            }

            public ResourceIdBean getResourceId() {
                return resourceId;
            }

            public void setResourceId(ResourceIdBean resourceId) {
                this.resourceId = resourceId;
            }

            /**
             * Only the medium size is mapped, and it is the one filterNullObject requires.
             */
            public static class ThumbnailsBean {
                private MediumBean medium;

                public MediumBean getMedium() {
                    return medium;
                }

                public void setMedium(MediumBean medium) {
                    this.medium = medium;
                }

                public static class MediumBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }

            /**
             * Holds the id of the video that the playlist item points to.
             */
            public static class ResourceIdBean {
                private String videoId;

                public String getVideoId() {
                    return videoId;
                }

                public void setVideoId(String videoId) {
                    this.videoId = videoId;
                }
            }
        }
    }
}
