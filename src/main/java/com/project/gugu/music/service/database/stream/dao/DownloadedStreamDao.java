/*
 * Room DAO over downloads: each downloaded_streams row points at a streams row through stream_uid,
 * and the queries join the two tables. Room fills the DownloadInfoModel fields by matching them to
 * the column aliases in INFO_COLUMNS.
 */
package com.project.gugu.music.service.database.stream.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.stream.model.DownloadedStreamEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The downloaded songs (table downloaded_streams joined to streams).
 */
@Dao
public interface DownloadedStreamDao {
    // the DownloadInfoModel columns of a stream s and its download d
    String INFO_COLUMNS = "s.uid AS uid, d.stream_uid AS streamUid, s.video_id AS videoId, s.title AS title, "
            + "s.channel_title AS channelTitle, s.thumbnail_url AS thumbnailURL, s.url AS streamUrl, "
            + "d.local_url AS localUrl, d.file_name AS fileName, d.file_size AS fileSize, d.download_date AS downloadDate";
    /**
     * Shared query with no trailing clause, so callers append ORDER BY or WHERE to it.
     */
    String DOWNLOADED = "SELECT " + INFO_COLUMNS + " FROM streams s INNER JOIN downloaded_streams d ON d.stream_uid = s.uid";

    /**
     * A row that conflicts with an existing key replaces that row instead of failing. The new row
     * id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DownloadedStreamEntity entity);

    // null when no download of that url is recorded
    @Query("SELECT s.uid FROM streams s INNER JOIN downloaded_streams d ON d.stream_uid = s.uid WHERE s.url = :streamUrl LIMIT 1")
    Long getStreamIdInternal(String streamUrl);

    // newest first
    @Query(DOWNLOADED + " ORDER BY s.uid DESC")
    Flowable<List<DownloadInfoModel>> getDownloadedInfos();

    /**
     * Removes only the download rows for that stream; the streams row stays.
     */
    @Query("DELETE FROM downloaded_streams WHERE stream_uid = :streamUid")
    int deleteBatch(long streamUid);

    /**
     * Emits an empty list when nothing is downloaded from that url, and emits again whenever
     * either table changes.
     */
    @Query(DOWNLOADED + " WHERE s.url = :url")
    Flowable<List<DownloadInfoModel>> getDownloadInfo(String url);

    /**
     * Synchronous count, which the database allows on the main thread.
     */
    @Query("SELECT COUNT(*) FROM downloaded_streams")
    int getDownloadedNumber();
}
