/*
 * Room DAO over the join table between playlists and streams. It counts, clears and reads one
 * playlist's songs, and inserts, replaces or removes rows. Appending a song can pair
 * getMaximumIndexOf (next index = max + 1) with silentInsertInternal, whose IGNORE keeps a song
 * from being added twice. getLocalStreamsOf joins each row to its streams row and, when there is
 * one, to its download row.
 */
package com.project.gugu.music.service.database.stream.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.stream.model.LocalPlaylistStreamEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The songs of the local playlists (table local_playlist_stream), in join_index order.
 */
@Dao
public interface LocalPlaylistStreamDao {

    /**
     * Gives 0 both for an empty playlist and for a playlist id that does not exist.
     */
    @Query("SELECT COUNT(*) FROM local_playlist_stream WHERE playlist_id = :playlistId")
    int getPlaylistStreamCount(long playlistId);

    /**
     * Returns how many rows were removed. The streams rows they pointed to stay, and
     * StreamDao.deleteOrphans can later remove any that nothing else references.
     */
    @Query("DELETE FROM local_playlist_stream WHERE playlist_id = :playlistId")
    int deleteBatch(long playlistId);

    // -1 for an empty playlist, so that the first song gets index 0
    @Query("SELECT COALESCE(MAX(join_index), -1) FROM local_playlist_stream WHERE playlist_id = :playlistId")
    Flowable<Integer> getMaximumIndexOf(long playlistId);

    // -1 when the song is already in the playlist
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long silentInsertInternal(LocalPlaylistStreamEntity entity);

    /**
     * REPLACE acts on the (playlist_id, stream_id) primary key, so passing a row that is already
     * stored overwrites its join_date and join_index instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsertAll(List<LocalPlaylistStreamEntity> entities);

    /**
     * The INNER JOIN drops rows whose stream row is gone. The LEFT JOIN keeps songs that have no
     * downloaded_streams row, with their download columns null. As a Room Flowable, it emits again
     * whenever a queried table changes.
     */
    @Query("SELECT " + DownloadedStreamDao.INFO_COLUMNS + " FROM local_playlist_stream l"
            + " INNER JOIN streams s ON s.uid = l.stream_id LEFT JOIN downloaded_streams d ON d.stream_uid = s.uid"
            + " WHERE l.playlist_id = :playlistId ORDER BY l.join_index")
    Flowable<List<DownloadInfoModel>> getLocalStreamsOf(long playlistId);

    /**
     * Returns 0 when the song was not in the playlist. The other rows keep their join_index, so
     * the order stays intact but with a gap: removing index 2 of 0..4 leaves 0, 1, 3, 4.
     */
    @Query("DELETE FROM local_playlist_stream WHERE playlist_id = :playlistId AND stream_id = :streamUid")
    int deletePlaylistItem(long playlistId, long streamUid);
}
