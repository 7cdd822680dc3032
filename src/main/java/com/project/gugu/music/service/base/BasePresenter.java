/*
 * Gives each presenter a DataManager for server calls and the DAOs of the shared AppDatabase, all
 * fetched once in the constructor. A screen attaches its view, and requests started through the
 * presenter register their disposables here. onStop cancels those requests and detaches the view,
 * so getView returns null until attachView is called again. Because the disposables are cleared
 * rather than disposed, the same presenter can accept new subscriptions after onStop.
 */
package com.project.gugu.music.service.base;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.stream.dao.DownloadedStreamDao;
import com.project.gugu.music.service.database.stream.dao.LocalPlaylistStreamDao;
import com.project.gugu.music.service.database.stream.dao.StreamDao;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.manager.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the presenters: the view, the server (DataManager), the database and its DAOs, and the
 * subscriptions that end with onStop.
 */
public abstract class BasePresenter<V extends BaseView> {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected static final boolean DEBUG = false;

    private final Context context;
    /**
     * Every presenter builds its own DataManager; nothing here shares it between presenters.
     */
    private final DataManager manager;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until attachView and again after onStop.
     */
    private V view;

    /**
     * Obtained from AppDatabase.getInstance, so every presenter in the application shares this
     * database and its DAO objects.
     */
    protected AppDatabase database;
    protected CreatedCollectListDao createdCollectListDao;
    protected CollectListItemDao collectListItemDao;
    protected LocalPlaylistStreamDao localPlaylistStreamDao;
    protected DownloadedStreamDao downloadedStreamDao;
    protected StreamDao streamDao;

    public BasePresenter(Context context) {
        this.context = context;
        manager = new DataManager(context);
        database = AppDatabase.getInstance(context);
        createdCollectListDao = database.createdCollectListDao();
        collectListItemDao = database.collectListItemDao();
        localPlaylistStreamDao = database.localPlaylistStreamDao();
        downloadedStreamDao = database.downloadedStreamDao();
        streamDao = database.streamDao();
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public DataManager getManager() {
        return manager;
    }

    /**
     * Still works after onStop, because clear leaves the composite open for new subscriptions.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Logs the error; subclasses return true when they have shown it.
     */
    public boolean onError(Throwable throwable) {
        // Used as the error consumer in addOrDeleteSong, where the returned flag is ignored.
        Log.e(TAG, "onError: " + throwable);
        return false;
    }

    // The view is gone: its pending subscriptions end.
    public void onStop() {
        // Ends pending requests before the view is dropped, so their main-thread callbacks do not
        // run against a presenter whose view is null.
        disposables.clear();
        view = null;
    }

    /**
     * Adds the song to, or removes it from, the signed-in user's playlist on the server; nothing
     * without a user.
     */
    public void addOrDeleteSong(String songListId, String songId, boolean add) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        if (user == null) return;
        // The version is raised as soon as the change is requested, not when the server replies.
        user.increaseVer();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("song_list_id", songListId);
        params.put("song_id", songId);
        // add picks the add or delete call. The request runs on the io scheduler and the reply
        // arrives on the main thread. A successful result is ignored and errors go to onError. The
        // disposable is kept so that onStop can cancel it.
        addDisposable((add ? manager.addSong(params) : manager.deleteSong(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, this::onError));
    }
}
