/*
 * Playback queue entry for one song. It can be built from a YYPlaylist song, a banner item, a
 * download record, API playlist or search results, a NewPipe stream item, or a stored collect list
 * item. Each source constructor funnels into the seven-argument constructor with currentIndex -1
 * and downloadState 0, and among them only the download one marks the entry local. The URL passed
 * as defaultXURL is stored in url; the defaultXURL and highUrl fields stay null until their
 * setters run.
 */
package com.project.gugu.music.service.entity;

import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.entity.base.BaseDownloadModel;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class CurrentPlayListModel extends BaseDownloadModel {

    /**
     * -1 means the entry has no queue position yet; the source constructors all pass it.
     */
    private int currentIndex = -1;
    private String title;
    private String channelTitle;
    private String videoId;
    private String defaultXURL;
    private String highUrl;
    private String url;
    private int downloadState = 0;
    private boolean isLocalVideo = false;

    /**
     * The defaultXURL argument is written to url, not to the field of the same name.
     */
    public CurrentPlayListModel(String title, String channelTitle, String videoId, String defaultXURL, int currentIndex, int downloadState, boolean isLocalVideo) {
        this.title = title;
        this.channelTitle = channelTitle;
        this.videoId = videoId;
        this.url = defaultXURL;
        this.currentIndex = currentIndex;
        this.downloadState = downloadState;
        this.isLocalVideo = isLocalVideo;
    }

    public CurrentPlayListModel(String title, String channelTitle, String videoId, String defaultXURL, int currentIndex, int downloadState) {
        this(title, channelTitle, videoId, defaultXURL, currentIndex, downloadState, false);
    }

    public CurrentPlayListModel(YYPlaylist.SongsBean songsBean) {
        this(songsBean.getTitle(), songsBean.getChannelTitle(), songsBean.getSid(), songsBean.getCoverUrl(), -1, 0);
    }

    public CurrentPlayListModel(BannerEntity.ItemBean itemBean) {
        this(itemBean.getTitle(), itemBean.getChannelTitle(), itemBean.getTargetId(), itemBean.getVideoImgUrl(), -1, 0);
    }

    /**
     * Sets isLocalVideo to true, so playback can tell that the song comes from a download record.
     */
    public CurrentPlayListModel(DownloadInfoModel downloadInfoModel) {
        this(downloadInfoModel.getTitle(), downloadInfoModel.getChannelTitle(), downloadInfoModel.getVideoId(),
                downloadInfoModel.getThumbnailURL(), -1, 0, true);
    }

    /**
     * Walks snippet, resourceId and thumbnails without checks, so a null anywhere in that chain
     * throws NullPointerException; the medium thumbnail is used.
     */
    public CurrentPlayListModel(NormalPlaylistModel.ItemsBean itemsBean) {
        this(itemsBean.getSnippet().getTitle(), itemsBean.getSnippet().getChannelTitle(),
                itemsBean.getSnippet().getResourceId().getVideoId(), itemsBean.getSnippet().getThumbnails().getMedium().getUrl(),
                -1, 0);
    }

    /**
     * Here the video id comes from getId(), not from the snippet as in the playlist variant.
     */
    public CurrentPlayListModel(SearchVideoResultModel.ItemsBean itemsBean) {
        this(itemsBean.getSnippet().getTitle(), itemsBean.getSnippet().getChannelTitle(),
                itemsBean.getId().getVideoId(), itemsBean.getSnippet().getThumbnails().getMedium().getUrl(), -1, 0);
    }

    /**
     * The video id is passed in separately, since it is not read from the stream item; the
     * uploader name serves as the channel title.
     */
    public CurrentPlayListModel(StreamInfoItem streamInfoItem, String videoId) {
        this(streamInfoItem.getName(), streamInfoItem.getUploaderName(), videoId,
                streamInfoItem.getThumbnailUrl(), -1, 0);
    }

    public CurrentPlayListModel(CollectListItemEntity entity) {
        this(entity.getTitle(), entity.getChannelTitle(), entity.getVideoId(), entity.getThumbnailURL(), -1, 0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    /**
     * Overrides the base class accessor, so base download code reading the id sees this field.
     */
    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefaultXURL() {
        return defaultXURL;
    }

    public void setDefaultXURL(String defaultXURL) {
        this.defaultXURL = defaultXURL;
    }

    public String getHighUrl() {
        return highUrl;
    }

    public void setHighUrl(String highUrl) {
        this.highUrl = highUrl;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }
}
