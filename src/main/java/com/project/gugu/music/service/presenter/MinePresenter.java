/*
 * Moves the signed-in user's playlists between the server, reached through getManager(), and the
 * local database, through the inherited DAOs. It also handles login, reporting the outcome to the
 * MineView. Downloading runs getMinePlaylist, then syncRemoteToDB, then upsertPlaylist inside one
 * transaction, and finally records the user's playlist version in preferences. Uploading runs
 * syncMyPlaylistToRemote, which reads the user's lists and fills each song list from
 * getPlaylistItems in parallel. It then passes the model to uploadMyPlaylist, which saves the new
 * version only when the server returns data. Type "0" marks a song list in both directions; other
 * types are collected lists.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.MyPlaylistsModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.MineView;
import com.project.gugu.music.utils.PreferencesUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MinePresenter extends BasePresenter<MineView> {
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;

    public MinePresenter(Context context) {
        super(context);
    }

    /**
     * Passes the "tryout" id, so the request carries token and platform instead of an id.
     */
    public void login(String token, String platform) {
        login("tryout", token, platform);
    }

    /**
     * An id other than "tryout" is sent alone, while "tryout" sends token and platform with no id.
     * For example, loginWithUserId("42") sends {id=42}. The id must be non-null because equals is
     * called on it.
     */
    public void login(@NonNull String id, String token, String platform) {
        HashMap<String, String> params = new HashMap<>();
        if (!id.equals("tryout")) {
            params.put("id", id);
        } else {
            params.put("token", token);
            params.put("platform", platform);
        }
        // This is a local CompositeDisposable rather than the shared one, so each callback
        // disposes only this request once it has finished.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(getManager().login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only status "1" counts as success. Any other status ends in onError on the
                    // view, just like a thrown error.
                    if (model.getStatus().equals("1")) {
                        // The view may have detached while the request ran, so every view call
                        // here is guarded.
                        if (getView() != null) {
                            getView().onLoginSuccess(model.getData());
                        }
                    } else {
                        if (getView() != null) {
                            getView().onError();
                        }
                    }
                    disposable.dispose();
                }, e -> {
                    if (getView() != null) {
                        getView().onError();
                    }
                    disposable.dispose();
                }));
    }

    /**
     * The empty token and platform are never sent, because a non-tryout id sends only the id.
     */
    public void loginWithUserId(String id) {
        login(id, "", "");
    }

    public void getMinePlaylist(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Goes into the presenter's shared disposable set, and failures go to the inherited
        // onError.
        addDisposable(getManager().getMinePlaylist(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    syncRemoteToDB(model.getData());
                }, this::onError));
    }

    public void checkVersion() {
        // getView() is passed as is and may be null.
        FireBaseHelper.checkVersion(getView());
    }

    public void syncRemoteToDB(MyPlaylistsModel myPlaylistsModel) {
        // A null model is logged and nothing is written.
        if (myPlaylistsModel == null) {
            Log.e(TAG, "syncRemoteToDB fail");
            return;
        }
        List<YYPlaylist> playlists = new ArrayList<>();
        List<CreatedCollectlistEntity> collections = new ArrayList<>();
        // The favorite list is renamed my_favorite_playlist before storing, and
        // syncMyPlaylistToRemote finds it again by this title together with type "0".
        myPlaylistsModel.getFavorite().getInfos().setName("my_favorite_playlist");
        playlists.add(myPlaylistsModel.getFavorite());
        // The favorite comes first, then the song lists, and upsertPlaylist stores every one as
        // type "0".
        playlists.addAll(myPlaylistsModel.getSonglists());
        for (YYPlaylist.InfosBean infoBean : myPlaylistsModel.getCollections()) {
            // A collected list becomes type "3" when its source is 0 and "2" otherwise, and it is
            // tagged with the model's uid.
            CreatedCollectlistEntity entity = new CreatedCollectlistEntity(infoBean, infoBean.getSource() == 0 ? "3" : "2");
            entity.setUser_id(myPlaylistsModel.getUid());
            collections.add(entity);
        }
        CompositeDisposable disposable = new CompositeDisposable();
        // All playlist and collection writes run inside one runInTransaction call on io, and the
        // preference below is written only after it finishes.
        disposable.add(Completable.fromRunnable(() -> database.runInTransaction(() -> {
            for (YYPlaylist playlist : playlists) {
                upsertPlaylist(playlist);
            }
            createdCollectListDao.upsertAll(collections);
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    //update locally
                    UserInfoModel userInfoModel = MyApplication.getInstance().getCurrentUser();
                    // On an error the flow goes to onError and this preference keeps its old
                    // value.
                    PreferencesUtils.putLong(getContext(), userInfoModel.getPlaylistVerKey(), userInfoModel.getPlaylistVer());
                    disposable.dispose();
                }, this::onError));
    }

    public void upsertPlaylist(YYPlaylist playlist) {
        CreatedCollectlistEntity entity = new CreatedCollectlistEntity(playlist.getInfos(), "0");
        // The upsert returns the list's row id, which becomes the parent id of every song row
        // written below.
        long playlistId = createdCollectListDao.upsert(entity);
        List<YYPlaylist.SongsBean> songs = playlist.getSongs();
        if (songs != null) {
            for (YYPlaylist.SongsBean song : songs) {
                // A song's position is its indexOf in the list. Songs equal under equals share the
                // first match, so a repeat at index 3 of a song at index 1 is stored with position
                // 1.
                CollectListItemEntity itemEntity = new CollectListItemEntity(song, playlistId, songs.indexOf(song));
                collectListItemDao.upsert(itemEntity);
            }
        }
    }

    /**
     * playlistVer goes into the outgoing model. The user's saved version changes only in
     * uploadMyPlaylist, and only after a successful upload.
     */
    public void syncMyPlaylistToRemote(UserInfoModel userInfoModel, long playlistVer) {
        MyPlaylistsModel myPlaylistsModel = new MyPlaylistsModel();
        List<YYPlaylist> playlists = new ArrayList<>();
        List<YYPlaylist.InfosBean> collections = new ArrayList<>();
        myPlaylistsModel.setUid(userInfoModel.getId());
        myPlaylistsModel.setPlaylistVer(playlistVer);

        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(createdCollectListDao.getAllByUserId(userInfoModel.getId()).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> {
                    for (CreatedCollectlistEntity entity : entities) {
                        String playListType = entity.getPlaylist_type();
                        //如果為 我的最愛歌單，則屬於歌單
                        if (playListType.equals("0") && entity.getTitle().equals("my_favorite_playlist")) {
                            YYPlaylist playlist = generatePlaylist(entity, null);
                            myPlaylistsModel.setFavorite(playlist);
                            playlists.add(0, playlist);
                        } else if (playListType.equals("0")) {
                            playlists.add(generatePlaylist(entity, null));
                        } else {
                            //如果為來源解析、來源查詢，則屬於收藏歌單
                            YYPlaylist.InfosBean infosBean = new YYPlaylist.InfosBean(entity);
                            collections.add(infosBean);
                        }
                    }
                    // Each song list gets its song ids from getPlaylistItems. flatMap runs these
                    // concurrently on io, so emissions may arrive in any order, but setSongs
                    // mutates the objects already in playlists, so the list's order is kept.
                    Observable.fromIterable(playlists)
                            //播放列表多執行序抓取每播放列表資料
                            .subscribeOn(Schedulers.io())
                            .flatMap(playlist ->
                                    Observable.just(playlist)
                                            .zipWith(getPlaylistItems(playlist.getId()), (withSongs, songsBeans) -> {
                                                withSongs.setSongs(songsBeans);
                                                return withSongs;
                                            }))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable::add)
                            .subscribe(synced -> {
                                Log.e(TAG, "onNext:" + Thread.currentThread().getName() + ", playlist:" + synced.getInfos().getName() + "\n");
                            }, throwable -> {
                                this.onError(throwable);
                            }, () -> {
                                Log.e(TAG, "onComplete:" + Thread.currentThread().getName() + "\n");
                                myPlaylistsModel.setCollections(collections);
                                int totalSongLists = playlists.size();
                                // Index 0 is skipped only when a favorite was found. For example,
                                // a favorite plus two lists gives size 3 and subList(1, 3).
                                // Without a favorite, subList(0, n) keeps every list.
                                myPlaylistsModel.setSonglists(playlists.subList(myPlaylistsModel.getFavorite() == null ? 0 : 1, totalSongLists));
                                // Runs only after every song list has its songs filled in.
                                uploadMyPlaylist(myPlaylistsModel);
                                disposable.dispose();
                            });
                }, this::onError));
    }

    private void uploadMyPlaylist(MyPlaylistsModel myPlaylistsModel) {
        String myPlaylistVo = myPlaylistsModel.toJson();
        Log.d(TAG, "myPlaylistVo:" + myPlaylistVo);
        RequestBody playlistVos =
                RequestBody.create(
                        MediaType.parse("application/json"), myPlaylistVo);
        addDisposable(getManager().syncPlaylists(playlistVos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Non-null data counts as success and saves the version on the current user.
                    // Otherwise the server's error message is logged and the version stays as it
                    // was.
                    if (result.getData() != null) {
                        MyApplication.getInstance().getCurrentUser().updateAndSavePlaylistVer(myPlaylistsModel.getPlaylistVer());
                    } else {
                        Log.e(TAG, result.getErrorMsg());
                    }
                }, this::onError));
    }

    /**
     * Each item row becomes a SongsBean holding only the video id as sid. The mapping runs on io.
     */
    private Observable<List<YYPlaylist.SongsBean>> getPlaylistItems(long playlistId) {
        return collectListItemDao.getAllById(playlistId).toObservable()
                .map(collectListItems -> {
                    List<YYPlaylist.SongsBean> songsBeanList = new ArrayList<>();
                    for (CollectListItemEntity item : collectListItems) {
                        YYPlaylist.SongsBean song = new YYPlaylist.SongsBean();
                        song.setSid(item.getVideoId());
                        songsBeanList.add(song);
                    }
                    return songsBeanList;
                }).subscribeOn(Schedulers.io());
    }

    /**
     * When items are null the songs stay unset. Both calls in this class pass null, and the songs
     * are filled in later from getPlaylistItems.
     */
    private YYPlaylist generatePlaylist(CreatedCollectlistEntity entity, List<CollectListItemEntity> collectListItems) {
        YYPlaylist playlist = new YYPlaylist();
        YYPlaylist.InfosBean infosBean = new YYPlaylist.InfosBean(entity);
        playlist.setInfos(infosBean);
        playlist.setId(entity.getId());
        if (collectListItems != null) {
            List<YYPlaylist.SongsBean> songsBeanList = new ArrayList<>();
            for (CollectListItemEntity item : collectListItems) {
                YYPlaylist.SongsBean song = new YYPlaylist.SongsBean();
                song.setSid(item.getVideoId());
                songsBeanList.add(song);
            }
            playlist.setSongs(songsBeanList);
        }
        return playlist;
    }


    /**
     * Returns a Completable that does nothing until subscribed. Once subscribed it runs insertAll
     * inside a transaction on io, so the caller must subscribe and handle the outcome.
     */
    public Completable updateJoin(String user_id, long list_id, List<Long> videoId) {

        List<CollectListItemEntity> list = new ArrayList<>();

        for (int i = 0; i<videoId.size();i++) {
        }


        return  Completable.fromRunnable(() -> database.runInTransaction(() -> {

            collectListItemDao.insertAll(list);

        })).subscribeOn(Schedulers.io());


    }

}
