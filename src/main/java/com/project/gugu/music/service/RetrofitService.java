/*
 * Declares the Retrofit interface that RetrofitHelper turns into a working client using a Gson
 * converter and the RxJava 2 call adapter. Each method returns a cold Observable, so a request is
 * sent only when it is subscribed and again for every new subscriber. Relative paths resolve
 * against the helper's base url. Most replies are unwrapped from a BaseModel envelope, but
 * getNormalPlaylist, getGeoIp and getOtherPlaylist parse straight into their models. The helper's
 * interceptor still rewrites scheme, host and port when its setting is present, and that includes
 * the full-url calls.
 */
package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.GeoIpResponseModel;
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

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The backend's calls (reads are GETs with query parameters, changes are form POSTs), and the two
 * outside calls made with a full url: YouTube playlist items and geo-IP.
 */
public interface RetrofitService {

    /**
     * Each map entry becomes one form field in the request body. Retrofit rejects a null key or
     * null value in the map before anything is sent.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseModel<UserInfoModel>> login(@FieldMap Map<String, String> params);

    /**
     * Each map entry is appended to the url as a query parameter.
     */
    @GET("playlist/mine")
    Observable<BaseModel<MyPlaylistsModel>> getMinePlaylist(@QueryMap Map<String, String> params);

    // body: MyPlaylistsModel as JSON
    @POST("playlist/sync")
    Observable<BaseModel<String>> syncPlaylists(@Body RequestBody requestBody);

    /**
     * Unlike the other changes, this reply carries data: the playlist the server created.
     */
    @FormUrlEncoded
    @POST("playlist/create")
    Observable<BaseModel<YYPlaylist.InfosBean>> createPlaylist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("playlist/delete")
    Observable<BaseModel<String>> deletePlaylist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("playlist/edit")
    Observable<BaseModel<String>> editPlaylist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("song/add")
    Observable<BaseModel<String>> addSong(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("song/delete")
    Observable<BaseModel<String>> deleteSong(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("collection/add")
    Observable<BaseModel<String>> addCollection(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("collection/cancel")
    Observable<BaseModel<String>> cancelCollection(@FieldMap Map<String, String> params);

    /**
     * The caller's url replaces the base url, and a relative url is resolved against it. The query
     * map is appended as well.
     */
    @GET
    Observable<NormalPlaylistModel> getNormalPlaylist(@Url String url, @QueryMap Map<String, String> params);

    @GET("tab/list")
    Observable<BaseModel<GetPlaylistsResp>> getTabListResult(@QueryMap Map<String, String> params);

    @GET("playlist/videos")
    Observable<BaseModel<YYPlaylist>> getPlaylistVideosResult(@QueryMap Map<String, String> params);

    /**
     * aqFilter is sent as decimal text; getVideoInfo("abc", 1) requests
     * video/info?id=abc&aqFilter=1.
     */
    @GET("video/info")
    Observable<BaseModel<YTVideoInfo>> getVideoInfo(@Query("id") String id, @Query("aqFilter") int aqFilter);

    /**
     * Only the full url is sent, with no parameters. The reply is not wrapped in BaseModel.
     */
    @GET
    Observable<GeoIpResponseModel> getGeoIp(@Url String url);

    /**
     * Parsed directly into OtherPlaylistModel, without the BaseModel envelope its neighbours use.
     */
    @GET("playlist/other")
    Observable<OtherPlaylistModel> getOtherPlaylist(@QueryMap Map<String, String> params);

    @GET("playlist/hot")
    Observable<BaseModel<CommomPlaylistsModel>> getHotPlaylistResult(@QueryMap Map<String, String> params);

    @GET("rank/list")
    Observable<BaseModel<RankModel>> getRankResult(@QueryMap Map<String, String> params);

    @GET("rank/songs")
    Observable<BaseModel<YYPlaylist>> getRankListResult(@QueryMap Map<String, String> params);

    @GET("singer/list")
    Observable<BaseModel<SingerModel>> getSingerResult(@QueryMap Map<String, String> params);
}
