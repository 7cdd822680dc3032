/*
 * Gives the app one object for account, playlist, song, collection, chart and singer requests by
 * forwarding each call to a network service interface. The constructor fetches that service once
 * through a helper that needs a Context. Most methods pass their parameter map or request body
 * straight through and return the service's Observable. Most results stay wrapped in a BaseModel
 * envelope; getVideoInfo unwraps it itself, while getNormalPlaylist and getOtherPlaylist yield
 * bare models. No scheduler or subscription is applied anywhere, so callers choose the threading
 * and start each request.
 */
package com.project.gugu.music.service.manager;

import android.content.Context;

import com.project.gugu.music.service.RetrofitHelper;
import com.project.gugu.music.service.RetrofitService;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.MyPlaylistsModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.YTVideoInfo;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.entity.resp.GetPlaylistsResp;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class DataManager {

    /**
     * Assigned only in the constructor and shared by every request method below.
     */
    private RetrofitService mRetrofitService;

    public DataManager(Context context) {
        // The Context is used only to reach the helper; this class keeps no reference to it.
        this.mRetrofitService = RetrofitHelper.getInstance(context).getServer();
    }

    // 登录
    public Observable<BaseModel<UserInfoModel>> login(Map<String, String> params) {
        // The map is forwarded unchanged, so the caller must supply every field the service
        // expects.
        return mRetrofitService.login(params);
    }

    // 获取我的歌单列表
    public Observable<BaseModel<MyPlaylistsModel>> getMinePlaylist(Map<String, String> params) {
        return mRetrofitService.getMinePlaylist(params);
    }

    // 同步歌单
    public Observable<BaseModel<String>> syncPlaylists(RequestBody requestBody) {
        // Takes a prebuilt RequestBody instead of a map, so the caller serializes the playlists
        // before calling.
        return mRetrofitService.syncPlaylists(requestBody);
    }

    // 创建歌单
    public Observable<BaseModel<YYPlaylist.InfosBean>> createPlaylist(Map<String, String> params) {
        // On success the envelope's data holds the newly created playlist's InfosBean.
        return mRetrofitService.createPlaylist(params);
    }

    // 删除歌单
    public Observable<BaseModel<String>> deletePlaylist(Map<String, String> params) {
        return mRetrofitService.deletePlaylist(params);
    }

    // 编辑歌单
    public Observable<BaseModel<String>> editPlaylist(Map<String, String> params) {
        return mRetrofitService.editPlaylist(params);
    }

    // 添加歌曲
    public Observable<BaseModel<String>> addSong(Map<String, String> params) {
        return mRetrofitService.addSong(params);
    }

    // 删除歌曲
    public Observable<BaseModel<String>> deleteSong(Map<String, String> params) {
        return mRetrofitService.deleteSong(params);
    }

    // 添加收藏
    public Observable<BaseModel<String>> addCollection(Map<String, String> params) {
        return mRetrofitService.addCollection(params);
    }

    // 取消收藏
    public Observable<BaseModel<String>> cancelCollection(Map<String, String> params) {
        return mRetrofitService.cancelCollection(params);
    }

    // 获取 YouTube 播放列表条目
    public Observable<NormalPlaylistModel> getNormalPlaylist(Map<String, String> params) {
        // The full YouTube Data API playlistItems endpoint is passed with each call, and the
        // result is an Observable of the raw model, not a BaseModel envelope like the other calls.
        return mRetrofitService.getNormalPlaylist(
                "https://www.googleapis.com/youtube/v3/playlistItems", params);
    }

    // 获取导航数据
    public Observable<BaseModel<GetPlaylistsResp>> getTabListResult(Map<String, String> params) {
        return mRetrofitService.getTabListResult(params);
    }

    // 获取对应 id 的列表
    public Observable<BaseModel<YYPlaylist>> getPlaylistVideosResult(Map<String, String> params) {
        // Shares the BaseModel<YYPlaylist> result type with getRankListResult, so one list handler
        // can consume either response.
        return mRetrofitService.getPlaylistVideosResult(params);
    }

    // get video info
    public Observable<YTVideoInfo> getVideoInfo(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", videoId);
        params.put("aqFilter", "128");
        // The id and the fixed filter value 128 go to the service as arguments, and
        // map(BaseModel::getData) strips the envelope so subscribers receive the YTVideoInfo
        // itself. In RxJava 2, a null data field makes map emit a NullPointerException error
        // instead of an item.
        return mRetrofitService.getVideoInfo(videoId, 128)
                .map(BaseModel::getData);
    }

    // 其他歌单 (no envelope)
    public Observable<OtherPlaylistModel> getOtherPlaylist(Map<String, String> params) {
        return mRetrofitService.getOtherPlaylist(params);
    }

    // 热门歌单
    public Observable<BaseModel<CommomPlaylistsModel>> getHotPlaylistResult(Map<String, String> params) {
        // The envelope's data is a CommomPlaylistsModel, not the YYPlaylist type used by the
        // per-id list calls.
        return mRetrofitService.getHotPlaylistResult(params);
    }

    // 排行榜
    public Observable<BaseModel<RankModel>> getRankResult(Map<String, String> params) {
        return mRetrofitService.getRankResult(params);
    }

    // 排行榜歌曲
    public Observable<BaseModel<YYPlaylist>> getRankListResult(Map<String, String> params) {
        return mRetrofitService.getRankListResult(params);
    }

    // 歌手
    public Observable<BaseModel<SingerModel>> getSingerResult(Map<String, String> params) {
        // Service failures reach the caller only through the Observable's error path; nothing is
        // caught or retried here.
        return mRetrofitService.getSingerResult(params);
    }

}
