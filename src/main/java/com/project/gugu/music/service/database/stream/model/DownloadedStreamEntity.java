/*
 * Room entity for one row of downloaded_streams. It is keyed by the stream's uid, so a stream has
 * at most one download row. Its fields are set once through the constructor and only read
 * afterwards, since there are no setters.
 */
package com.project.gugu.music.service.database.stream.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;

/**
 * The downloaded file of a stream; deleting the stream deletes this row.
 */
@Entity(tableName = DownloadedStreamEntity.TABLE_NAME,
        foreignKeys = @ForeignKey(entity = StreamEntity.class, parentColumns = "uid",
                childColumns = DownloadedStreamEntity.STREAM_UID, onDelete = ForeignKey.CASCADE))
public class DownloadedStreamEntity {
    public final static String TABLE_NAME = "downloaded_streams";
    /**
     * Used by both the primary key and the foreign key, so the two cannot name different columns.
     */
    public final static String STREAM_UID = "stream_uid";
    @PrimaryKey
    @ColumnInfo(name = STREAM_UID)
    private long streamUid;
    @ColumnInfo(name = "local_url")
    private String localUrl;
    @ColumnInfo(name = "file_name")
    private String fileName;
    /**
     * Kept as text, so SQL cannot sum or sort it as a number.
     */
    @ColumnInfo(name = "file_size")
    private String fileSize;
    /**
     * Also text; the format is whatever the caller passes in.
     */
    @ColumnInfo(name = "download_date")
    private String downloadDate;

    /**
     * The only constructor, and its parameter names match the fields, so Room can also use it to
     * build rows it reads back.
     */
    public DownloadedStreamEntity(long streamUid, String localUrl, String fileName, String fileSize, String downloadDate) {
        this.streamUid = streamUid;
        this.localUrl = localUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadDate = downloadDate;
    }

    public long getStreamUid() {
        return streamUid;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDownloadDate() {
        return downloadDate;
    }
}
