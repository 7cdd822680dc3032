/*
 * Fetches one page of a remote playlist and adds or removes a user's collected playlists, both
 * locally and on the server. getPlaylist picks an API key from the application's key model when
 * one is loaded, stepping through the keys by an application-held index, and passes the filtered
 * page to NormalPlaylistView. saveCollectList and deleteCollectlist first change the local table
 * on io. Only after that succeeds do they notify the view and call collection, which raises the
 * user's version and posts the add or cancel request.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.view.NormalPlaylistView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class NormalPlaylistPresenter extends BasePresenter<NormalPlaylistView> {
    private String playlistKey;

    public NormalPlaylistPresenter(Context context) {
        super(context);
        // This key is used until the application's key model supplies one with a non-empty key
        // list.
        playlistKey = "YOUR_GOOGLE_API_KEY";
    }

    public void getPlaylist(String playlistId, String pageToken) {
        // With no key model loaded, the key from the previous call, or the initial value, is
        // reused.
        if (MyApplication.getInstance().getGoogleApiKeyModel() != null) {
            GoogleApiKeyModel googleApiKeyModel = MyApplication.getInstance().getGoogleApiKeyModel();
            // The index is read before countPlaylistKeyIndex advances it, so successive calls use
            // successive indexes as the application counts them. The index is advanced even when
            // the key list is empty.
            int keyIndex = MyApplication.getInstance().getPlaylistKeyIndex();
            if (googleApiKeyModel.getPlaylistItems().getKeys().size() > 0 ) {
                playlistKey = googleApiKeyModel.getPlaylistItems().getKeys().get(keyIndex);
            }
            MyApplication.getInstance().countPlaylistKeyIndex();
        }
        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet,contentDetails");
        // Requests pages of at most 25 items, and pageToken selects which page.
        params.put("maxResults", "25");
        params.put("playlistId", playlistId);
        params.put("pageToken", pageToken);
        params.put("key", playlistKey);

        // doOnSubscribe registers the subscription in the shared disposable set.
        getManager().getNormalPlaylist(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listModel -> {
                    // Null entries are filtered out before the view receives the page.
                    listModel.filterNullObject();
                    if (getView() != null) {
                        getView().onGetPlaylist(listModel);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().onError();
                    }
                });
    }

    public CreatedCollectlistEntity getCollectItemByTitle(String title) {
        // Runs the lookup synchronously on the calling thread, through the database instance
        // rather than the inherited DAO.
        return AppDatabase.getInstance(getContext()).createdCollectListDao().getItemByTitle(title);
    }

    /**
     * 收藏歌單
     * @param songListId 歌單ID
     * @param isDelete 是否為取消收藏
     */
    public void collection(String songListId, boolean isDelete) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        // With no current user nothing happens, not even the version increase.
        if (user == null) {
            return;
        }
        // The version is raised before the request and stays raised whatever the server answers.
        user.increaseVer();
        Map<String, String> data = new HashMap<>();
        data.put("user_id", user.getId());
        data.put("song_list_id", songListId);
        if (!isDelete) {
            // Responses are ignored and errors are only printed. Neither request is added to a
            // disposable.
            getManager().addCollection(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                    }, Throwable::printStackTrace);
        } else {
            getManager().cancelCollection(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                    }, Throwable::printStackTrace);
        }
    }

    public void saveCollectList(CreatedCollectlistEntity entity) {
        // The analytics event is logged before the insert, whether or not the insert succeeds.
        AnalyticsHelper.eventCollectPlaylist(FirebaseAnalytics.getInstance(getContext()), entity.getTitle());

        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(
                Completable.fromAction(() -> {
                    // The user id is set inside the io action, so the stored row carries the user
                    // who is current at insert time.
                    entity.setUser_id(MyApplication.getInstance().getCurrentUserId());
                    createdCollectListDao.insert(entity);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            if (getView() != null) {
                                getView().onCollected();
                            }
                            // The server add is requested only after the local insert succeeds. If
                            // the insert fails, the view gets onError and no request is sent.
                            collection(entity.getPlaylist_id(), false);
                            disposable.dispose();
                        }, e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                            disposable.dispose();
                        })
        );
    }

    public void deleteCollectlist(CreatedCollectlistEntity entity) {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(
                    Completable.fromAction(() -> createdCollectListDao.delete(entity))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                if (getView() != null) {
                                    getView().onCancelCollect();
                                }
                                // The cancel request follows the same order: it is sent only after
                                // the local delete succeeds, and a failure reaches the view as
                                // onError.
                                collection(entity.getPlaylist_id(), true);
                                disposable.dispose();
                            }, e -> {
                                if (getView() != null) {
                                    getView().onError();
                                }
                                disposable.dispose();
                            })
        );
    }
}
