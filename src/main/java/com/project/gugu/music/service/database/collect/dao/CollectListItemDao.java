package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The songs of the playlists (table playlist_stream), in "index" order.
 */
@Dao
public interface CollectListItemDao {

    // -1 for an empty playlist, so that the first song gets index 0 (a null would emit nothing)
    @Query("SELECT COALESCE(MAX(\"index\"), -1) FROM playlist_stream WHERE playlist_id = :playlistId")
    Flowable<Integer> getMaximumIndexOf(long playlistId);

    // -1 when the song is already in the playlist
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertInternal(CollectListItemEntity entity);

    // a song already in the playlist fails (UNIQUE video_id, playlist_id): collect_item_existed
    @Insert
    long upsert(CollectListItemEntity entity);

    /**
     * A row that clashes on id, or on video_id and playlist_id, is deleted and the new one
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsertAll(List<CollectListItemEntity> entities);

    /**
     * A song already in its playlist aborts the insert. Room runs the list in one transaction, so
     * none of the list stays.
     */
    @Insert
    void insertAll(List<CollectListItemEntity> entities);

    /**
     * Matched by id. An entity with id 0 deletes nothing. Returns the number of rows removed.
     */
    @Delete
    int delete(CollectListItemEntity entity);

    @Delete
    int delete(List<CollectListItemEntity> entities);

    /**
     * Returns the number of songs removed: 0 for an empty or unknown playlist.
     */
    @Query("DELETE FROM playlist_stream WHERE playlist_id = :playlistId")
    int deleteBatch(long playlistId);

    // the first song of the playlist
    @Query("SELECT * FROM playlist_stream WHERE playlist_id = :playlistId ORDER BY \"index\" LIMIT 1")
    CollectListItemEntity getItemById(long playlistId);

    /**
     * null when the song is not in that playlist. getItemById(long) is null for an empty playlist.
     */
    @Query("SELECT * FROM playlist_stream WHERE video_id = :videoId AND playlist_id = :playlistId LIMIT 1")
    CollectListItemEntity getItemById(String videoId, long playlistId);

    @Query("SELECT COUNT(*) FROM playlist_stream WHERE playlist_id = :playlistId")
    long getNumberOfVideolist(long playlistId);

    @Query("SELECT COUNT(*) FROM playlist_stream WHERE playlist_id = :playlistId AND video_id = :videoId")
    long getNumberOfVideolistByVideoId(long playlistId, String videoId);

    /**
     * Emits again after every change to the table.
     */
    @Query("SELECT * FROM playlist_stream")
    Flowable<List<CollectListItemEntity>> getAll();

    /**
     * The same query as getOrderedItemOf.
     */
    @Query("SELECT * FROM playlist_stream WHERE playlist_id = :playlistId ORDER BY \"index\"")
    Flowable<List<CollectListItemEntity>> getAllById(long playlistId);

    @Query("SELECT * FROM playlist_stream WHERE playlist_id = :playlistId ORDER BY \"index\"")
    Flowable<List<CollectListItemEntity>> getOrderedItemOf(long playlistId);

    // the history, newest first
    @Query("SELECT * FROM playlist_stream WHERE playlist_id = :playlistId ORDER BY \"index\" DESC")
    Flowable<List<CollectListItemEntity>> getHistorylById(long playlistId);
}
