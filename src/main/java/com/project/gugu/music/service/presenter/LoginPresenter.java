/*
 * Holds the two collect-list DAOs from the shared AppDatabase and offers two calls that each
 * subscribe to a Completable whose action does nothing, subscribed on the io scheduler and
 * observed on the main thread. The actual work happens in the observer's onSubscribe callback.
 * insertList only calls itemDao.getAll(). insertCreat subscribes to getAll() as an Observable on
 * io and hands the rows to the observer from getPlaylistObserver, which only logs errors.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.view.LoginView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginPresenter extends BasePresenter<LoginView> {

    private CollectListItemDao itemDao;
    private CreatedCollectListDao collectListDao;
    /**
     * Package-private context, kept so insertCreat can look up the database again.
     */
    Context context;

    public LoginPresenter(Context context) {
        super(context);
        this.context = context;
        // Both DAOs come from the same AppDatabase.getInstance lookup for the constructor's
        // context.
        itemDao = AppDatabase.getInstance(this.context).collectListItemDao();
        collectListDao = AppDatabase.getInstance(this.context).createdCollectListDao();
    }


    public void insertList() {

        // The action runs nothing, so the Completable completes as soon as it is subscribed on io,
        // and onComplete then arrives on the main thread.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        // The subscribeOn operator calls onSubscribe on the thread that called
                        // insertList, before scheduling onto io, so getAll() is invoked on that
                        // calling thread.
                        itemDao.getAll();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    public void insertCreat() {

        // Replaces the DAO set in the constructor with one freshly taken from the database
        // instance before subscribing.
        itemDao = AppDatabase.getInstance(context).collectListItemDao();

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        Log.e(TAG, "onSubscribe: " );
                        // This callback runs on the caller's thread, but subscribeOn moves the
                        // query to io. With no observeOn, the rows reach getPlaylistObserver on an
                        // io thread, not the main thread.
                        itemDao.getAll().toObservable()
                                .subscribeOn(Schedulers.io())
                                .subscribe(getPlaylistObserver());

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // TAG is inherited from BasePresenter.
                        Log.e(TAG, "onError: "+e );
                    }
                });


    }


    /**
     * Each call builds a new observer. It receives each emitted list of item rows in onNext
     * without using it and reports only errors to the log.
     */
    private Observer<List<CollectListItemEntity>> getPlaylistObserver() {
        return new Observer<List<CollectListItemEntity>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<CollectListItemEntity> collectListItemEntities) {

            }

            @Override
            public void onError(Throwable e) {

                Log.e(TAG, "onError: "+e );
            }

            @Override
            public void onComplete() {

            }
        };
    }
}
