package com.project.gugu.music.service.entity;

import android.arch.persistence.room.Ignore;

import java.io.Serializable;

/**
 * A downloaded song: its stream row (uid, video id, stream url, titles, cover) joined to its
 * download row (local file). Read from Room and sent in the "action.download" broadcasts.
 */
public class DownloadInfoModel implements Serializable {
    /**
     * Both uids are filled by Room from the query's columns; they stay 0 in a model made by the
     * constructor, such as the one a download task carries.
     */
    private long uid;
    private long streamUid;
    private String videoId;
    private String title;
    private String channelTitle;
    private String thumbnailURL;
    // the url the file was downloaded from (the download task's url)
    private String streamUrl;
    // the downloaded file
    private String localUrl;
    private String fileName;
    private String fileSize;
    private String downloadDate;
    // 2 marks an ad row in the download list
    @Ignore
    private int type;

    /**
     * Room fills the columns named here through this constructor and sets the uids through their
     * setters.
     */
    public DownloadInfoModel(String videoId, String title, String channelTitle, String thumbnailURL, String streamUrl,
                             String localUrl, String fileName, String fileSize, String downloadDate) {
        this.videoId = videoId;
        this.title = title;
        this.channelTitle = channelTitle;
        this.thumbnailURL = thumbnailURL;
        this.streamUrl = streamUrl;
        this.localUrl = localUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadDate = downloadDate;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getStreamUid() {
        return streamUid;
    }

    public void setStreamUid(long streamUid) {
        this.streamUid = streamUid;
    }

    public String getVideoId() {
        return videoId;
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

    public String getStreamUrl() {
        return streamUrl;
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

    /**
     * True only once a local file is recorded; a model still being downloaded has a null localUrl.
     */
    public boolean isDownloaded() {
        return localUrl != null && !localUrl.isEmpty();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // one entry a song
    @Override
    public boolean equals(Object o) {
        // Equal when both have the same non-null videoId. Titles, files and uids are not compared,
        // so a list holds one entry per song.
        return o instanceof DownloadInfoModel && String.valueOf(videoId).equals(((DownloadInfoModel) o).videoId);
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares; a null id hashes as "null".
        return String.valueOf(videoId).hashCode();
    }
}
