package com.project.gugu.music.service.entity.base;

import java.io.Serializable;

/**
 * Base of the list items that can be downloaded and played. The video id, download state and item
 * type live only in memory (transient), so subclasses parsed by Gson may declare fields of their own.
 */
public class BaseDownloadModel implements Serializable {
    /**
     * Transient: Java serialization skips it too, so a copy passed through a Bundle loses it.
     */
    private transient String videoId;
    // 0 not downloaded, 1 downloading, 2 downloaded
    private transient int downloadState;
    /**
     * Set only by this initializer; a copy restored by Java serialization has null, because
     * initializers are not rerun.
     */
    private transient ItemType itemType = ItemType.ITEM_TYPE_NORMAL;
    // the local file to play instead of the stream
    private String videoPath;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Tells a normal list row from an ITEM_TYPE_ADMOB one.
     */
    public enum ItemType {
        ITEM_TYPE_NORMAL, ITEM_TYPE_ADMOB
    }
}
