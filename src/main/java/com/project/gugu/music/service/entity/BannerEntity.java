/*
 * Plain data holder for the Discovery banner: a list of ItemBean slides, each with a title, image
 * url, target, type and channel.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * The Discovery banner: one item a slide (v2/slideshows); targetId is the video a slide plays.
 */
public class BannerEntity {
    /**
     * Stays null when the answer has no list, so callers must check before iterating.
     */
    private List<ItemBean> bannerItems;

    public List<ItemBean> getBannerItems() {
        return bannerItems;
    }

    public void setBannerItems(List<ItemBean> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public static class ItemBean {
        private String title;
        private String videoImgUrl;
        private String targetId;
        /**
         * A primitive, so it is 0 when the answer omits it.
         */
        private int type;
        private String channelTitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoImgUrl() {
            return videoImgUrl;
        }

        public void setVideoImgUrl(String videoImgUrl) {
            this.videoImgUrl = videoImgUrl;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * channelTitle has no setter, so no code outside the class can change it after creation.
         */
        public String getChannelTitle() {
            return channelTitle;
        }
    }
}
