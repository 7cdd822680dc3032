/*
 * Models a backend playlist page: Gson fills it from replies, and InfosBean can also be built from
 * a locally stored created collect list, so local and backend playlists share one header shape.
 * SongsBean rows extend BaseDownloadModel, so each parsed song also carries the in-memory download
 * fields. CoverBean holds one thumbnail's URL, and each song keeps three of them.
 */
package com.project.gugu.music.service.entity;

import com.google.gson.annotations.SerializedName;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.base.BaseDownloadModel;

import java.util.List;

/**
 * A backend playlist: {infos:{…}, songs:[…], hasMore}. hasMore is 1 while another page follows.
 */
public class YYPlaylist {
    // the local database id, used only while syncing; never sent
    private transient long id;
    private InfosBean infos;
    private List<SongsBean> songs;
    private int hasMore;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public InfosBean getInfos() {
        return infos;
    }

    public void setInfos(InfosBean infos) {
        this.infos = infos;
    }

    public List<SongsBean> getSongs() {
        return songs;
    }

    public void setSongs(List<SongsBean> songs) {
        this.songs = songs;
    }

    public int getHasMore() {
        return hasMore;
    }

    /**
     * Playlist header. The no-argument constructor lets a parser create it, and the other copies a
     * local collect-list row.
     */
    public static class InfosBean {
        private String id;
        private String name;
        private String coverUrl;
        private String description;
        // epoch milliseconds
        private long createTime;
        private long songNum;
        private String owner;
        // 0: a backend playlist, otherwise one parsed from the source
        private int source;

        public InfosBean() {
        }

        /**
         * Copies a locally stored collect list into the backend shape. getCreateDate must not be
         * null, because its getTime() supplies the epoch milliseconds. The stream count goes into
         * songNum and the user id becomes the owner.
         */
        public InfosBean(CreatedCollectlistEntity entity) {
            id = entity.getPlaylist_id();
            name = entity.getTitle();
            coverUrl = entity.getThumbnailURL();
            description = entity.getDescribe();
            createTime = entity.getCreateDate().getTime();
            songNum = entity.getStream_count();
            owner = entity.getUser_id();
            // The literal is the receiver, so a null type is safe. "2" gives source 1, and "1",
            // any other value or null gives 0.
            source = "2".equals(entity.getPlaylist_type()) ? 1 : 0;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDescription() {
            return description;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getSongNum() {
            return songNum;
        }

        public String getOwner() {
            return owner;
        }

        public int getSource() {
            return source;
        }
    }

    /**
     * One song row. Besides its parsed fields it inherits the video id, download state and item
     * type, which are transient and so skipped by Gson by default, and videoPath, which is not
     * transient.
     */
    public static class SongsBean extends BaseDownloadModel {
        // the song's video id
        private String sid;
        private String title;
        private String channelTitle;
        private String coverUrl;
        /**
         * The JSON key is "default", a Java keyword, so the field takes a trailing underscore and
         * this annotation maps it back to the key.
         */
        @SerializedName("default")
        private CoverBean default_;
        private CoverBean medium;
        private CoverBean high;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public CoverBean getDefault_() {
            return default_;
        }

        public CoverBean getMedium() {
            return medium;
        }

        public CoverBean getHigh() {
            return high;
        }

        /**
         * One thumbnail size, holding only its URL.
         */
        public static class CoverBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
