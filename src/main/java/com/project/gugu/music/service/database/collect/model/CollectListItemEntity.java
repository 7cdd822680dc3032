/*
 * Room entity for one song saved in a collect list. Each row holds the song's title, channel,
 * video id, thumbnail and duration, plus the id of its parent row in created_playlist. Rows are
 * built from raw values, by copying another item into a list, or from a YYPlaylist song; the copy
 * and song paths stamp the current date and a zero duration. Deleting the parent list removes its
 * items through the cascading foreign key.
 */
package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;

import com.project.gugu.music.service.entity.YYPlaylist;

import java.util.Date;

/**
 * The playlist_id index serves lookups of one list's items. The composite unique index turns a
 * second insert of the same video into the same list into a constraint conflict.
 */
@Entity(tableName = CollectListItemEntity.TABLE_NAME,
        indices = {
                @Index(value = {CollectListItemEntity.PLAYLIST_ID}),
                @Index(value = {CollectListItemEntity.VIDEO_ID, CollectListItemEntity.PLAYLIST_ID}, unique = true)
        },
        foreignKeys = @ForeignKey(
                entity = CreatedCollectlistEntity.class,
                parentColumns = "id",
                childColumns = CollectListItemEntity.PLAYLIST_ID,
                onDelete = ForeignKey.CASCADE
        )
)
public class CollectListItemEntity extends CollectListEntity {

    public final static String TABLE_NAME = "playlist_stream";
    public final static String TITLE = "title";
    public final static String CHANNEL_TITLE = "channel_title";
    public final static String VIDEO_ID = "video_id";
    public final static String THUMBNAIL_URL = "thumbnail_url";
    public final static String UPLOADER_NAME = "uploader_name";
    public final static String DURATION = "duration";
    public final static String UPLOAD_DATE = "upload_date";
    public final static String PLAYLIST_ID = "playlist_id";
    // The column name index is an SQL keyword, so hand-written SQL that names it needs quoting.
    public final static String JOIN_INDEX = "index";
    // Position of the song within its list; it stays 0 when the raw-value constructor is used.
    @ColumnInfo(name = JOIN_INDEX)
    private int index = 0;
    @ColumnInfo(name = TITLE)
    private String title;
    @ColumnInfo(name = CHANNEL_TITLE)
    private String channelTitle;
    @ColumnInfo(name = VIDEO_ID)
    private String videoId;
    @ColumnInfo(name = THUMBNAIL_URL)
    private String thumbnailURL;
    // This field, upload_date and downloadState are marked @Ignore, so they live only in memory
    // and come back empty when a row is reloaded.
    @Ignore
    private String uploader_name;
    @Ignore
    private String upload_date;
    // The copy and song constructors store 0 here, so a real length is only present when it is
    // given to the raw-value constructor or setDuration.
    @ColumnInfo(name = DURATION)
    private long duration;
    // Must name an existing created_playlist row, or the foreign key rejects the insert.
    @ColumnInfo(name = PLAYLIST_ID)
    private long playlistId;
    @Ignore
    private int downloadState;

    public CollectListItemEntity(Date createDate, String title, String channelTitle, String videoId,
                                 String thumbnailURL, long duration, long playlistId) {
        super(createDate);
        this.title = title;
        this.channelTitle = channelTitle;
        this.videoId = videoId;
        this.thumbnailURL = thumbnailURL;
        this.duration = duration;
        this.playlistId = playlistId;
    }

    // Copies the display fields of entity into the list playlistId at position index. The date
    // becomes now, the duration 0, and the ignored upload and download fields are not carried
    // over.
    public CollectListItemEntity(CollectListItemEntity entity, long playlistId, int index) {
        this(new Date(), entity.getTitle(), entity.getChannelTitle(), entity.getVideoId(),
                entity.getThumbnailURL(), 0, playlistId);
        this.index = index;
    }

    // The song's sid becomes the video id and its coverUrl the thumbnail, so a song bean and a
    // stored item match on the unique index through that value.
    public CollectListItemEntity(YYPlaylist.SongsBean entity, long playlistId, int index) {
        this(new Date(), entity.getTitle(), entity.getChannelTitle(), entity.getSid(),
                entity.getCoverUrl(), 0, playlistId);
        this.index = index;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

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

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getUploader_name() {
        return uploader_name;
    }

    public void setUploader_name(String uploader_name) {
        this.uploader_name = uploader_name;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(String upload_date) {
        this.upload_date = upload_date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
