/*
 * Room entity for the streams table, the parent that downloaded_streams and local_playlist_stream
 * both reference by uid. Deleting a row here cascades to its download row and its playlist
 * entries.
 */
package com.project.gugu.music.service.database.stream.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A song known to the device: its video id, the url of its stream, its titles and cover.
 * Downloaded files and local playlists refer to it by uid.
 */
@Entity(tableName = StreamEntity.TABLE_NAME)
public class StreamEntity {
    public final static String TABLE_NAME = "streams";
    /**
     * With autoGenerate, a uid of 0 lets SQLite assign the next id on insert. StreamDao.insert
     * returns that id, but this object keeps 0 unless setUid is called.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uid")
    private long uid;
    @ColumnInfo(name = "video_id")
    private String videoId;
    /**
     * There is no unique index on url, so if rows repeat, StreamDao.getUid's LIMIT 1 returns only
     * one of them.
     */
    @ColumnInfo(name = "url")
    private String url;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "channel_title")
    private String channelTitle;
    @ColumnInfo(name = "thumbnail_url")
    private String thumbnailURL;

    /**
     * uid is left at 0 here, so the row gets a generated id when it is inserted.
     */
    public StreamEntity(String videoId, String url, String title, String channelTitle, String thumbnailURL) {
        this.videoId = videoId;
        this.url = url;
        this.title = title;
        this.channelTitle = channelTitle;
        this.thumbnailURL = thumbnailURL;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }
}
