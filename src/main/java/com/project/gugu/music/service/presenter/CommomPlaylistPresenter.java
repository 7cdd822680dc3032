/*
 * Presenter for a shared playlist screen. It pages a playlist's videos from the server and saves
 * or removes a playlist in the local collection table, then mirrors that change to the server.
 * Network and database work runs on io threads, results come back on the main thread, and every
 * callback checks that the view is still attached. Saving and deleting change the local table
 * first and only then call collection, so the server is asked only after the local write succeeds.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.view.CommonPlaylistView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommomPlaylistPresenter extends BasePresenter<CommonPlaylistView> {

    public CommomPlaylistPresenter(Context context) {
        super(context);
    }

    /**
     * Sends the id, page and page size as string parameters; only the data part of the result
     * reaches the view, and any error becomes a bare onError.
     */
    public void getPlaylist(String playlistId, int page, int pageSize) {

        Map<String, String> map = new HashMap<>();
        map.put("song_list_id", playlistId);
        map.put("page_no", String.valueOf(page));
        map.put("page_count", String.valueOf(pageSize));

        addDisposable(getManager().getPlaylistVideosResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (getView() != null) {
                                getView().onGetVideoList(result.getData());
                            }
                        },

                        e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                        }
                ));


    }

    /**
     * Runs the DAO query directly on the calling thread and returns its result.
     */
    public CreatedCollectlistEntity getCollectItemByTitle(String title) {
        return AppDatabase.getInstance(getContext()).createdCollectListDao().getItemByTitle(title);
    }

    /**
     * Does nothing when there is no current user. isCollected picks the request: false asks the
     * server to add the collection, true asks it to cancel. Success is silent, and only errors
     * reach the view.
     */
    public void collection(String playlistId, boolean isCollected) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        if (user == null){
            return;
        }
        // Runs before either request is made, so it happens even if the request later fails.
        user.increaseVer();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user.getId());
        map.put("song_list_id", playlistId);

        if (!isCollected) {
            getManager().addCollection(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                    }, throwable -> {
                        if (getView() != null) {
                            getView().onError();
                        }
                    });

        } else {
            getManager().cancelCollection(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                    }, throwable -> {
                        if (getView() != null) {
                            getView().onError();
                        }
                    });
        }


    }

    /**
     * Logs an analytics event, then inserts the entity, stamped with the current user id, on an io
     * thread.
     */
    public void saveCollectList(CreatedCollectlistEntity entity) {
        AnalyticsHelper.eventCollectPlaylist(FirebaseAnalytics.getInstance(getContext()),
                entity.getTitle());

        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Completable.fromAction(() -> {
            // The user id is read inside the action, so the value current at insertion time is
            // stored.
            entity.setUser_id(MyApplication.getInstance().getCurrentUserId());
            createdCollectListDao.insert(entity);
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (getView() != null) {
                        getView().onCollected();
                    }
                    // false means the playlist was not collected before, so the server is asked to
                    // add it.
                    collection(entity.getPlaylist_id(), false);
                    // One-shot work, so the local container is disposed once the result has been
                    // handled.
                    disposable.dispose();
                }, throwable -> {
                    if (getView() != null) {
                        getView().onError();
                    }
                    disposable.dispose();
                }));


    }

    /**
     * Mirror of saveCollectList: deletes the row on an io thread, tells the view, then asks the
     * server to cancel by passing isCollected as true.
     */
    public void deleteCollectlist(CreatedCollectlistEntity entity) {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Completable.fromAction(() ->
                createdCollectListDao.delete(entity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (getView() != null) {
                        getView().onCancelCollect();
                    }
                    collection(entity.getPlaylist_id(), true);
                    disposable.dispose();
                }, throwable -> {
                    if (getView() != null) {
                        getView().onError();
                    }
                    disposable.dispose();
                }));


    }
}
