/*
 * Room entity for a collect list header row in created_playlist, which item rows in
 * playlist_stream reference through their playlist_id column. It stores the title, cover,
 * uploader, description, song count, a string list id, a type tag, and the owner's id, name and
 * avatar. Every constructor except the no-argument one is @Ignore, so Room builds rows through
 * that one and the setters. The others fill rows from raw values, from a YYPlaylist info bean, or
 * by copying another list.
 */
package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;

import com.project.gugu.music.service.entity.YYPlaylist;

import java.util.Date;

/**
 * 收藏夹主表
 */
@Entity(tableName = CreatedCollectlistEntity.TABLE_NAME,
        indices = {
                @Index(value = {CreatedCollectlistEntity.TITLE, CreatedCollectlistEntity.USER_ID, CreatedCollectlistEntity.PLAYLIST_TYPE}, unique = true)}
)
public class CreatedCollectlistEntity extends CollectListEntity {

    public final static String TABLE_NAME = "created_playlist";
    public final static String TITLE = "title";
    public final static String THUMBNAIL_URL = "thumbnail_url";
    public final static String UPLOADER = "uploader";
    public final static String DESCRIBE = "describe";
    public final static String STREAM_COUNT = "stream_count";
    public final static String PLAYLIST_ID = "collect_list_id";
    // This is a string column on this table, not the numeric key that item rows reference.
    public final static String YT_PLAYLIST_ID = "playlist_id";
    public final static String USER_ID = "user_id";
    public final static String USER_NAME = "user_name";
    public final static String USER_HEAD_URL = "user_head_url";
    public final static String PLAYLIST_TYPE = "playlist_type";
    public final static String JOIN_INDEX = "join_index";
    // UI expand state only; it is not stored.
    @Ignore
    private boolean isShowMore;
    @ColumnInfo(name = USER_ID)
    private String user_id;
    @ColumnInfo(name = USER_NAME)
    private String user_name;
    @ColumnInfo(name = USER_HEAD_URL)
    private String user_head_url;
    // Stored in join_index; no constructor sets it, so it starts at 0 until setIndex is called.
    @ColumnInfo(name = JOIN_INDEX)
    private int index;
    @ColumnInfo(name = TITLE)
    private String title;
    @ColumnInfo(name = THUMBNAIL_URL)
    private String thumbnailURL;
    @ColumnInfo(name = UPLOADER)
    private String uploader;
    @ColumnInfo(name = DESCRIBE)
    private String describe;
    // A stored number set by constructors or the setter; it is not derived from the item rows, so
    // adding or deleting items leaves it unchanged.
    @ColumnInfo(name = STREAM_COUNT)
    private long stream_count;
    @ColumnInfo(name = YT_PLAYLIST_ID)
    private String playlist_id;
    @ColumnInfo(name = PLAYLIST_TYPE)
    private String playlist_type;

    // The constructor Room uses when it reads rows back.
    public CreatedCollectlistEntity() {
    }

    @Ignore
    public CreatedCollectlistEntity(Date createDate) {
        super(createDate);
    }

    @Ignore
    public CreatedCollectlistEntity(Date createDate, String title, String thumbnailURL,
                                    String uploader, String describe, long stream_count, String playlist_id, String playlist_type) {
        super(createDate);
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.uploader = uploader;
        this.describe = describe;
        this.stream_count = stream_count;
        this.playlist_id = playlist_id;
        this.playlist_type = playlist_type;
    }

    // createTime goes to new Date(long) as milliseconds since the epoch, so 0 would give the epoch
    // start. The uploader is set to an empty string, the owner becomes user_id, and the caller
    // picks the type tag.
    @Ignore
    public CreatedCollectlistEntity(YYPlaylist.InfosBean infosBean, String type) {
        this(new Date(infosBean.getCreateTime()), infosBean.getName(), infosBean.getCoverUrl(),
                "", infosBean.getDescription(), infosBean.getSongNum(), infosBean.getId(), type);
        this.user_id = infosBean.getOwner();
    }

    // Copies the list fields with a fresh date. The user fields and index are not copied, so
    // user_id is null in the copy.
    @Ignore
    public CreatedCollectlistEntity(CreatedCollectlistEntity entity) {
        this(new Date(), entity.getTitle(), entity.getThumbnailURL(), entity.getUploader(),
                entity.getDescribe(), entity.getStream_count(), entity.getPlaylist_id(), entity.getPlaylist_type());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public long getStream_count() {
        return stream_count;
    }

    public void setStream_count(long stream_count) {
        this.stream_count = stream_count;
    }


    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public String getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
