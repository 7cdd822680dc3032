package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The playlists (table created_playlist), in join_index order. Callers pass title before user id.
 */
@Dao
public abstract class CreatedCollectListDao {

    // a second playlist of the same title, user and type fails
    @Insert
    public abstract long insert(CreatedCollectlistEntity entity);

    /**
     * Used by upsertAll only for new rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long upsert(CreatedCollectlistEntity entity);

    /**
     * Rows that exist are updated in place: a REPLACE would delete them first, and the cascade
     * would delete their songs with them. New rows (id 0) are inserted.
     */
    @Transaction
    public void upsertAll(List<CreatedCollectlistEntity> entities) {
        // An empty list changes nothing.
        for (CreatedCollectlistEntity entity : entities) {
            // id 0 means not stored yet. Generated ids start at 1.
            if (entity.getId() != 0) {
                // Matched by id. A stored id with no row left updates nothing and is not inserted.
                update(entity);
            } else {
                // The generated id is written back into the entity. A new entity whose title, user
                // and type match a stored row replaces that row under a new id, and the cascade
                // takes that row's songs.
                entity.setId(upsert(entity));
            }
        }
    }

    @Update
    public abstract int update(CreatedCollectlistEntity entity);

    @Delete
    public abstract int delete(CreatedCollectlistEntity entity);

    /**
     * null when no playlist has that id.
     */
    @Query("SELECT * FROM created_playlist WHERE id = :id")
    public abstract CreatedCollectlistEntity getItemById(long id);

    /**
     * Several playlists can share a title across users and types, and any one of them may come
     * back.
     */
    @Query("SELECT * FROM created_playlist WHERE title = :title LIMIT 1")
    public abstract CreatedCollectlistEntity getItemByTitle(String title);

    @Query("SELECT * FROM created_playlist WHERE playlist_type = :type ORDER BY join_index")
    public abstract Flowable<List<CreatedCollectlistEntity>> getAllByType(String type);

    @Query("SELECT * FROM created_playlist WHERE user_id = :userId ORDER BY join_index")
    public abstract Flowable<List<CreatedCollectlistEntity>> getAllByUserId(String userId);

    @Query("SELECT * FROM created_playlist WHERE title = :title AND user_id = :userId AND playlist_type = :type")
    public abstract Flowable<List<CreatedCollectlistEntity>> getAllByUserTitleType(String title, String userId, String type);

    /**
     * Counts every type.
     */
    @Query("SELECT COUNT(*) FROM created_playlist WHERE title = :title AND user_id = :userId")
    public abstract long getNumberOfPlaylist(String title, String userId);

    // 0 when there is no such playlist
    @Query("SELECT id FROM created_playlist WHERE title = :title AND user_id = :userId AND playlist_type = :type LIMIT 1")
    public abstract long getIdOfPlaylist(String title, String userId, String type);
}
