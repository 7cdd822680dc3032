/*
 * Callbacks that deliver each section of the Discovery page: playlists, singers, ranks, one rank's
 * songs, banners and other playlists.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;

/**
 * Results of the Discovery page's requests; onError for any failed one.
 */
public interface DiscoveryView extends BaseView {
    void onPlaylistResult(CommomPlaylistsModel playlistsModel);

    void onSingerResult(SingerModel singerModel);

    void onRankResult(RankModel rankModel);

    /**
     * Delivers one rank's songs as a backend playlist page, unlike onRankResult, which delivers
     * the RankModel of rank lists.
     */
    void onRankListResult(YYPlaylist playlist);

    void onBannerResult(BannerEntity bannerEntity);

    void onOtherPlaylistResult(OtherPlaylistModel otherPlaylistModel);

    /**
     * Carries no detail, so the view cannot tell which request failed.
     */
    void onError();
}
