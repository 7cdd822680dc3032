/*
 * Room entity for one song's place in one playlist. The composite key (playlist_id, stream_id)
 * keeps a song from appearing twice in a playlist, and join_index orders the songs. The extra
 * index on stream_id lets the cascade from streams find matching rows without scanning the table;
 * playlist_id is already covered because it leads the primary key.
 */
package com.project.gugu.music.service.database.stream.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import java.util.Date;

/**
 * A downloaded song in a local playlist (type "5"), at join_index; a song is at most once in a
 * playlist. Deleting the playlist or the stream deletes the row.
 */
@Entity(tableName = LocalPlaylistStreamEntity.TABLE_NAME,
        primaryKeys = {LocalPlaylistStreamEntity.PLAYLIST_ID, LocalPlaylistStreamEntity.STREAM_ID},
        indices = @Index(LocalPlaylistStreamEntity.STREAM_ID),
        foreignKeys = {
                @ForeignKey(entity = CreatedCollectlistEntity.class, parentColumns = "id",
                        childColumns = LocalPlaylistStreamEntity.PLAYLIST_ID, onDelete = ForeignKey.CASCADE),
                @ForeignKey(entity = StreamEntity.class, parentColumns = "uid",
                        childColumns = LocalPlaylistStreamEntity.STREAM_ID, onDelete = ForeignKey.CASCADE)})
public class LocalPlaylistStreamEntity {
    // These constants are reused inside the annotations and the DAO queries, so a column rename
    // happens in one place.
    public final static String TABLE_NAME = "local_playlist_stream";
    public final static String PLAYLIST_ID = "playlist_id";
    public final static String STREAM_ID = "stream_id";
    public final static String JOIN_INDEX = "join_index";
    @ColumnInfo(name = PLAYLIST_ID)
    private long playlistId;
    @ColumnInfo(name = STREAM_ID)
    private long streamUid;
    // Room can store a java.util.Date only through a type converter registered on the database.
    @ColumnInfo(name = "join_date")
    private Date added;
    // The position within the playlist. Because getMaximumIndexOf gives -1 for an empty playlist,
    // max + 1 puts the first song at 0; after a song at index 4, the next one gets 5.
    @ColumnInfo(name = JOIN_INDEX)
    private int index;

    public LocalPlaylistStreamEntity(long playlistId, long streamUid, Date added, int index) {
        this.playlistId = playlistId;
        this.streamUid = streamUid;
        this.added = added;
        this.index = index;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public long getStreamUid() {
        return streamUid;
    }

    public Date getAdded() {
        return added;
    }

    public int getIndex() {
        return index;
    }

    // The only setter, so reordering is the only change allowed. The key columns and the date are
    // fixed once the row is built.
    public void setIndex(int index) {
        this.index = index;
    }
}
