/*
 * Read-only holder for a page of singers, each with a name and an image url.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * A page of singers: {artists:[{name, imageurl}]}.
 */
public class SingerModel {
    private List<ArtistsBean> artists;

    public List<ArtistsBean> getArtists() {
        return artists;
    }

    public static class ArtistsBean {
        private String name;
        /**
         * Named as the answer's key, all in lower case.
         */
        private String imageurl;

        public String getName() {
            return name;
        }

        public String getImageurl() {
            return imageurl;
        }
    }
}
