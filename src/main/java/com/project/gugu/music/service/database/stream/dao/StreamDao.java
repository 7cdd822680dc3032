package com.project.gugu.music.service.database.stream.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.stream.model.StreamEntity;

/**
 * The songs known to the device (table streams).
 */
@Dao
public interface StreamDao {

    /**
     * Returns the new uid, which Room generates.
     */
    @Insert
    long insert(StreamEntity entity);

    /**
     * Null when no stream has this url; url is not unique, so only the first match is returned.
     */
    @Query("SELECT uid FROM streams WHERE url = :url LIMIT 1")
    Long getUid(String url);

    // the streams that are neither downloaded nor in a local playlist
    @Query("DELETE FROM streams WHERE uid NOT IN (SELECT stream_uid FROM downloaded_streams)"
            + " AND uid NOT IN (SELECT stream_id FROM local_playlist_stream)")
    int deleteOrphans();
}
