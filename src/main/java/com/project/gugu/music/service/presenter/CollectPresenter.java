/*
 * Keeps a user's playlists and their songs in the local database, mirrors some changes to a remote
 * service, and imports YouTube playlists. Most public methods run a DAO call on the io scheduler,
 * switch to the main thread, then refresh the list through getAllCollectlist, call back the
 * MyMusicView, or send the ordered "action.update_collect" broadcast. Playlists of type "5" keep
 * their songs in localPlaylistStreamDao; all other types keep them in collectListItemDao. After
 * songs change, updateCreateCollect recomputes the playlist's cover and count. Calls that reach
 * the server first bump the current user's version with increaseVer.
 */
package com.project.gugu.music.service.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.database.stream.model.LocalPlaylistStreamEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.view.MyMusicView;
import com.project.gugu.music.utils.CommonUtil;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Many subscribe calls here drop the Disposable they return; this annotation silences the lint
 * check for that.
 */
@SuppressLint("CheckResult")
public class CollectPresenter extends BasePresenter<MyMusicView> {

    /**
     * The favourite and history playlists are found by these titles; getAllCollectlist creates
     * either one whenever the lookup by title counts zero.
     */
    public static final String MY_FAVORITE = "my_favorite_playlist";
    public static final String MY_HISTORY_PLAY = "my_history_playlist";

    public CollectPresenter(Context context) {
        super(context);
    }

    /**
     * 创建一个本地播放列表。
     *
     * @param playlistName 播放列表名
     */
    public void createLocalPlaylist(String playlistName) {
        // The analytics event is sent before the insert, so it is logged even when the insert
        // later fails.
        AnalyticsHelper.eventCreatePlaylist(
                FirebaseAnalytics.getInstance(getContext()), playlistName, "5");

        final Date dateAdded = new Date();
        // The toast is built here on the calling thread and only shown once the insert has
        // succeeded.
        final Toast toast = Toast.makeText(getContext(),
                getContext().getResources().getText(R.string.add_success), Toast.LENGTH_SHORT);
        // A new local list gets a random UUID as its playlist_id, empty description, cover and
        // uploader, zero songs and type "5".
        final String playlistId = CommonUtil.getRandomUUID();
        final CreatedCollectlistEntity entity = new CreatedCollectlistEntity(
                dateAdded, playlistName, "", "", "",
                0L, playlistId, "5");
        // The owner id is the trimmed value from getUniquePsuedoID, not the logged-in user's id.
        entity.setUser_id(CommonUtil.getUniquePsuedoID().trim());
        Maybe.fromCallable(() ->
                database.runInTransaction(() ->
                        createdCollectListDao.insert(entity)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    toast.show();
                    // Reloading makes the view show the new list, because getAllCollectlist reads
                    // type "5" rows for every user.
                    getAllCollectlist();
                }, throwable -> {
                    Log.e(TAG, "onError createLocalPlaylist: " + throwable);
                    if (throwable.getMessage() != null)
                        getView().Error(throwable.getMessage());
                });
    }

    /**
     * 重新统计每个本地播放列表的歌曲数量，数量变化时更新 CreatedCollectlistEntity 表；列表为空时清除封面图片。
     */
    public void updatePlaylistStreamCount() {
        // firstElement takes a single snapshot and completes, so the updates written in map cannot
        // start another pass even if the source emits again on table changes.
        createdCollectListDao.getAllByType("5")
                .firstElement()
                .map(localPlaylist -> {
                    for (CreatedCollectlistEntity entity : localPlaylist) {
                        // The true count comes from the stream table. For example, a stored count
                        // of 3 with 0 rows left clears the cover and writes 0. When the counts
                        // already match, nothing is written.
                        int streamCount = localPlaylistStreamDao.getPlaylistStreamCount(entity.getId());
                        if (streamCount != entity.getStream_count()) {
                            if (streamCount == 0)
                                entity.setThumbnailURL("");
                            entity.setStream_count(streamCount);
                            createdCollectListDao.update(entity);
                        }
                    }
                    return localPlaylist;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entityList -> {
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    // The broadcast goes out once, after every list has been checked, so receivers
                    // read the corrected counts.
                    getContext().sendOrderedBroadcast(intent, null);
                }, Crashlytics::logException);
    }

    /**
     * Plain concatenation: the user's list first, then the local list, with no de-duplication, so
     * a playlist matching both queries appears twice.
     */
    private static List<CreatedCollectlistEntity> merge(List<CreatedCollectlistEntity> userList,
                                                        List<CreatedCollectlistEntity> localList) {
        List<CreatedCollectlistEntity> newList = new ArrayList<>(userList.size() + localList.size());
        newList.addAll(userList);
        newList.addAll(localList);
        return newList;
    }

    /**
     * 创建播放列表，如果用户已经登录，并且列表类型为 "0" 且不是收藏列表的话，则先将列表数据创建到云端，然后将云端
     * 返回的数据存入到本地。
     *
     * @param title        播放列表标题
     * @param description  描述
     * @param thumbnailURL 封面
     * @param uploader     创建者
     * @param streamCount  歌曲总数
     * @param playlistType 播放列表类型，请参考 {@link CreatedCollectlistEntity#getPlaylist_type()}
     */
    public void createPlaylist(String title, String description, String thumbnailURL, String uploader,
                               long streamCount, String playlistType) {
        if (!title.equals(MY_FAVORITE)) {
            playlistType.equals("0");
        }
        String playlistId = CommonUtil.getRandomUUID();
        CreatedCollectlistEntity entity = new CreatedCollectlistEntity(new Date(), title, description, thumbnailURL, uploader, streamCount, playlistId, playlistType);
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();

        // Every branch below uses the same pair of callbacks: reload the lists on success, and
        // report the error to the view only while one is attached.
        Action action = () -> getAllCollectlist();
        Consumer<Throwable> consumer = throwable -> {
            if (throwable.getMessage() != null && getView() != null) {
                getView().Error(throwable.getMessage());
            }
        };
        // Only a logged-in user creating a type "0" list reaches the server path. Every other
        // case, such as the history list created with type "4", falls to the else branch and is
        // stored under the user id "tryout", which is the id getAllCollectlist uses to look the
        // history list up.
        if (user != null && playlistType.equals("0")) {
            if (title.equals(MY_FAVORITE) && playlistType.equals("0")) {
                // The favourite list makes no server call; its playlist_id is taken from the
                // user's favoriteMusic value.
                entity.setUser_id(user.getId());
                entity.setPlaylist_id(user.getFavoriteMusic());
                playlistSaveToDB(entity)
                        .subscribe(action, consumer);
            } else {
                // For other type "0" lists the server creates the list first. On success with
                // data, the row is built from the server's response. A null payload or a failed
                // request falls back to the locally built entity, tagged with the user id, so the
                // list is still saved.
                createOnlinePlaylist(title)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    YYPlaylist.InfosBean playlist = response.getData();
                                    if (playlist != null) {
                                        CreatedCollectlistEntity newEntity = new CreatedCollectlistEntity(playlist, playlistType);
                                        playlistSaveToDB(newEntity)
                                                .subscribe(action, consumer);
                                    } else {
                                        entity.setUser_id(user.getId());
                                        playlistSaveToDB(entity)
                                                .subscribe(action, consumer);
                                    }
                                }, throwable -> {
                                    entity.setUser_id(user.getId());
                                    playlistSaveToDB(entity)
                                            .subscribe(action, consumer);
                                }
                        );
            }
        } else {
            // Without a logged-in user, or for any type other than "0", the list is kept only
            // locally under the user id "tryout".
            entity.setUser_id("tryout");
            playlistSaveToDB(entity)
                    .subscribe(action, consumer);
        }
    }

    /**
     * Nothing is inserted until the returned Completable is subscribed. The insert runs in a
     * transaction on io, the subscription is registered with addDisposable, and completion is
     * delivered on the main thread.
     */
    private Completable playlistSaveToDB(CreatedCollectlistEntity entity) {
        return Completable.fromRunnable(() -> {
            database.runInTransaction(() ->
                    createdCollectListDao.insert(entity));
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteCollectlist(CreatedCollectlistEntity entity) {
        // A null entity is ignored rather than passed to the DAO.
        if (entity == null) return;
        // Local lists remove the playlist row first and remove the song rows with deleteBatch only
        // after that delete succeeds. No server call is made for them.
        if (entity.getPlaylist_type().equals("5")) {
            Maybe.fromCallable(() ->
                    createdCollectListDao.delete(entity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            integer -> {
                                // 删除本地播放列表时，将关联的歌曲信息一同删除。
                                localPlaylistStreamDao.deleteBatch(entity.getId());
                                getAllCollectlist();
                            },
                            this::onError
                    );
        } else {
            // Other types delete the local row, then reload and ask the server to delete the list
            // by its playlist_id. deleteOnlinePlaylist does nothing when no user is logged in.
            Completable.fromAction(() -> {
                createdCollectListDao.delete(entity);
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(() -> {
                        getAllCollectlist();
                        deleteOnlinePlaylist(entity.getPlaylist_id());
                    }, this::onError);
        }
    }

    /**
     * New songs go after the current highest join index. With a maximum of 4 and three songs, they
     * get 5, 6 and 7. The count and cover are recomputed before the broadcast and toast on the
     * main thread.
     */
    public void appendToLocalPlaylist(final long playlistId, @NonNull final List<DownloadInfoModel> localStreamInfos) {
        addDisposable(
                localPlaylistStreamDao.getMaximumIndexOf(playlistId)
                        .firstElement()
                        .map(maxJoinIndex -> database.runInTransaction(() -> upsertLocalStreams(playlistId, localStreamInfos, maxJoinIndex + 1)))
                        .doOnSuccess(ignored -> {
                            updateCreateCollect(playlistId);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            Intent intent = new Intent();
                            intent.setAction("action.update_collect");
                            getContext().sendOrderedBroadcast(intent, null);
                            Toast.makeText(getContext(),
                                    getContext().getResources().getText(R.string.add_success), Toast.LENGTH_SHORT)
                                    .show();
                        }, this::onError)
        );
    }

    /**
     * Returns the row ids of the songs actually inserted. A result of -1 from silentInsertInternal
     * leaves that song out, so the list can be shorter than the input.
     */
    private List<Long> upsertLocalStreams(final long playlistId, final List<DownloadInfoModel> localStreamInfos,
                                          final int startJoinIndex) {
        final List<LocalPlaylistStreamEntity> streamEntities = new ArrayList<>(localStreamInfos.size());
        final List<Long> newEntriesId = new ArrayList<>();
        for (int i = 0; i < localStreamInfos.size(); i++) {
            final DownloadInfoModel model = localStreamInfos.get(i);
            // The join index grows with the loop position, which keeps the input order. A start of
            // 5 gives the songs 5, 6, 7 and so on.
            final LocalPlaylistStreamEntity entity = new LocalPlaylistStreamEntity(playlistId, model.getUid(), new Date(), startJoinIndex + i);
            streamEntities.add(entity);

            final Long entryId = localPlaylistStreamDao.silentInsertInternal(entity);
            if (entryId != -1L) newEntriesId.add(entryId);
        }
        return newEntriesId;
    }

    /**
     * Returns a cold Maybe that the caller must subscribe to. Indexing works as in
     * appendToLocalPlaylist, and the playlist's cover and count are refreshed on success. There is
     * no observeOn, so results arrive off the main thread.
     */
    public Maybe<List<Long>> appendToPlaylist(final long playlistId, final List<CollectListItemEntity> items) {
        return collectListItemDao.getMaximumIndexOf(playlistId)
                .firstElement()
                .map(maxJoinIndex -> database.runInTransaction(() -> upsertStreams(playlistId, items, maxJoinIndex + 1)))
                .doOnSubscribe(this::addDisposable)
                .doOnSuccess(ignored -> updateCreateCollect(playlistId))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Each input item is copied into a new entity bound to playlistId at startJoinIndex + i. Only
     * ids other than -1 are returned.
     */
    private List<Long> upsertStreams(final long playlistId, final List<CollectListItemEntity> items,
                                     final int startJoinIndex) {
        final List<CollectListItemEntity> playlistEntities =
                new ArrayList<>(items.size());
        final List<Long> newEntriesId = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final CollectListItemEntity item = items.get(i);
            final CollectListItemEntity entity = new CollectListItemEntity(item, playlistId, startJoinIndex + i);
            playlistEntities.add(entity);
            final Long entryId = collectListItemDao.insertInternal(entity);
            if (entryId != -1L) newEntriesId.add(entryId);
        }
        return newEntriesId;
    }

    public void saveItemList(String videoTitle, String uploaderName, String videoId,
                             String thumbnail, String videoUrl, String description,
                             long streamDuration, long playlistId) {
        // The insert finishes before the outer completion and UI updates; a song already in the
        // playlist fails it, and onError tells so.
        Completable.fromAction(() -> collectListItemDao
                .getMaximumIndexOf(playlistId)
                .firstElement()
                .map(maxJoinIndex -> database.runInTransaction(() -> {
                    // The song goes after the highest index currently in the playlist. With a
                    // maximum of 9 it gets index 10.
                    CollectListItemEntity entity = new CollectListItemEntity(
                            new Date(), videoTitle, uploaderName, videoId, thumbnail, streamDuration, playlistId
                    );
                    entity.setIndex(maxJoinIndex + 1);
                    return collectListItemDao.upsert(entity);
                })).blockingGet())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(() -> {
                    // The success callbacks run in this order: view, count and cover refresh,
                    // toast, then broadcast.
                    if (getView() != null) {
                        getView().success();
                    }
                    updateCreateCollect(playlistId);
                    Toast.makeText(getContext(),
                            getContext().getResources().getText(R.string.add_success), Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    getContext().sendOrderedBroadcast(intent, null);

                    // For type "0" playlists the song is also passed to addOrDeleteSong with true,
                    // keyed by the playlist's playlist_id.
                    CreatedCollectlistEntity entity = createdCollectListDao.getItemById(playlistId);
                    if (entity.getPlaylist_type().equals("0")) {
                        addOrDeleteSong(entity.getPlaylist_id(), videoId, true);
                    }
                }, this::onError);
    }

    /**
     * The delete, the recount and the row update run together on io. When the count reaches zero
     * the cover is cleared. The entity is then passed on so the main-thread step knows the
     * playlist's type and id.
     */
    public void deleteCollectItem(CollectListItemEntity deleteItem) {
        Maybe.fromCallable(() -> {
            collectListItemDao.delete(deleteItem);
            CreatedCollectlistEntity entity = createdCollectListDao.getItemById(deleteItem.getPlaylistId());
            long count = collectListItemDao.getNumberOfVideolist(deleteItem.getPlaylistId());
            entity.setStream_count(count);
            if (count == 0) entity.setThumbnailURL("");
            // Going through updateCollectlist keeps the title unchanged and stores the new count
            // and cover. It never pushes to the server here, because the two-argument form passes
            // false.
            updateCollectlist(entity, entity.getTitle());
            return entity;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    getView().success();
                    updateCreateCollect(entity.getId());
                    Toast.makeText(getContext(), getContext().getString(R.string.del_success), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    getContext().sendOrderedBroadcast(intent, null);
                    // For type "0" playlists the removal is also sent to addOrDeleteSong with
                    // false.
                    if (entity.getPlaylist_type().equals("0")) {
                        addOrDeleteSong(entity.getPlaylist_id(), deleteItem.getVideoId(), false);
                    }
                }, throwable -> {
                    // Failures here show the del_fail toast directly instead of going through
                    // onError.
                    Log.e(TAG, "onError saveCollectList: " + throwable);
                    Toast.makeText(getContext(), getContext().getString(R.string.del_fail), Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Reads the user's playlists and every type "5" list once. combineLatest waits until both
     * sources have emitted, and merge joins them. The one-element array gives the anonymous
     * observer a place to keep its Disposable, so it can stop itself after the first list.
     */
    public void getAllCollectlist() {
        Disposable[] disposable = new Disposable[1];
        String currentUserId = MyApplication.getInstance().getCurrentUserId();
        Flowable.combineLatest(
                createdCollectListDao.getAllByUserId(currentUserId),
                createdCollectListDao.getAllByType("5"),
                CollectPresenter::merge)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> list) {
                        // The user id is read again at emission time rather than reused from the
                        // outer lookup.
                        String currentUserId = MyApplication.getInstance().getCurrentUserId();
                        // Seeding a missing list calls createPlaylist, which calls
                        // getAllCollectlist again after its insert. On that pass the count is no
                        // longer zero, so the calls do not repeat.
                        if (createdCollectListDao.getNumberOfPlaylist(MY_FAVORITE, currentUserId) == 0l) {
                            createPlaylist(MY_FAVORITE, "", "", "", 0, "0");
                        }
                        // The history list is always looked up under "tryout", matching the id
                        // createPlaylist gives lists of type "4".
                        if (createdCollectListDao.getNumberOfPlaylist(MY_HISTORY_PLAY, "tryout") == 0l) {
                            createPlaylist(MY_HISTORY_PLAY, "", "", "", 0, "4");
                        }
                        if (list != null && getView() != null) {
                            List<CreatedCollectlistEntity> onlineList = new ArrayList<>();
                            List<CreatedCollectlistEntity> localList = new ArrayList<>();
                            // Type "5" rows go to the local list and all others to the online
                            // list, so the view gets two separate lists.
                            for (CreatedCollectlistEntity item : list) {
                                if (item.getPlaylist_type().equals("5")) {
                                    localList.add(item);
                                } else {
                                    onlineList.add(item);
                                }
                            }
                            getView().getCreateollectAndLocalList(onlineList, localList);
                        }
                        // Disposing after the first emission turns the combined stream into a
                        // one-shot read. Later table changes need another call to show up.
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError getAllCollectlist: " + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each emission from the DAO source is pushed to the view until the subscription registered
     * with addDisposable is cleared.
     */
    public void getAllCollectItemlist(long playlistId) {
        collectListItemDao.getAllById(playlistId).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(items -> {
                    if (getView() != null) {
                        getView().getCollectItemList(items);
                    }
                }, this::onError);
    }

    /**
     * Recomputes a playlist's cover and song count from its songs; an unknown id does nothing.
     */
    private void updateCreateCollect(long playlistId) {
        Completable.fromAction(() -> {
            CreatedCollectlistEntity entity = createdCollectListDao.getItemById(playlistId);
            if (entity != null) {
                if (entity.getPlaylist_type().equals("5")) {
                    // For local lists the cover is the first stream's thumbnail, or "" when there
                    // are no streams, and the count is the number of streams returned.
                    localPlaylistStreamDao.getLocalStreamsOf(playlistId).firstElement()
                            .subscribe(list -> {
                                entity.setThumbnailURL(list.size() == 0 ? ""
                                        : list.get(0).getThumbnailURL());
                                entity.setStream_count(list.size());
                                createdCollectListDao.update(entity);
                            });
                } else {
                    // Other types take the cover from collectListItemDao.getItemById called with
                    // the playlist id, using "" when it returns null, and count the songs with
                    // getNumberOfVideolist.
                    CollectListItemEntity item = collectListItemDao.getItemById(playlistId);
                    entity.setThumbnailURL(item == null ? "" : item.getThumbnailURL());
                    entity.setStream_count(collectListItemDao.getNumberOfVideolist(playlistId));
                    createdCollectListDao.update(entity);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(() -> {

                }, this::onError);
    }

    public void updateCollectlist(CreatedCollectlistEntity entity, String playlistTitle, boolean isUpdateOnline) {
        // A null entity or title is ignored.
        if (entity == null || playlistTitle == null) return;

        // Both branches set the title before the update. Only non-local lists can push the change
        // to the server, and only when isUpdateOnline is true.
        if (entity.getPlaylist_type().equals("5")) {
            entity.setTitle(playlistTitle);
            Maybe.fromCallable(() ->
                    createdCollectListDao.update(entity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                                getAllCollectlist();
                            },
                            this::onError);
        } else {
            entity.setTitle(playlistTitle);
            Completable.fromAction(() -> {
                createdCollectListDao.update(entity);
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(() -> {
                        getAllCollectlist();
                        // editPlaylist runs only after the local update has completed, so the
                        // server gets the title already stored.
                        if (isUpdateOnline) {
                            editPlaylist(entity);
                        }
                    }, this::onError);
        }
    }

    public void updateCollectlist(CreatedCollectlistEntity entity, String playlistTitle) {
        updateCollectlist(entity, playlistTitle, false);
    }

    public long getCollectId(String title, String userId) {
        // Type "0" is fixed here; getHistoryCollectId does the same lookup with type "4".
        return createdCollectListDao.getIdOfPlaylist(title, userId, "0");
    }

    public void getHistoryCollectItemlist(long playlistId) {
        collectListItemDao.getHistorylById(playlistId).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(items -> {
                    // Besides showing the songs, each non-empty emission writes the first item's
                    // thumbnail as the cover and the number of items as the count.
                    if (getView() != null) {
                        getView().getCollectItemList(items);
                    }
                    if (items != null && items.size() > 0) {
                        CreatedCollectlistEntity entity = createdCollectListDao.getItemById(playlistId);
                        entity.setThumbnailURL(items.get(0).getThumbnailURL());
                        entity.setStream_count(items.size());
                        createdCollectListDao.update(entity);
                    }
                }, this::onError);
    }


    public void getHistoryCount(String title, String userId) {
        createdCollectListDao.getAllByUserTitleType(title, userId, "4")
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(
                        collects -> {
                            // Only the first matching history row is reported; an empty result
                            // leaves the view untouched.
                            if (collects.size() > 0 && getView() != null) {
                                getView().getHistory(collects.get(0));
                            }
                        },
                        this::onError
                );
    }

    public long getHistoryCollectId(String title, String userId) {
        return createdCollectListDao.getIdOfPlaylist(title, userId, "4");
    }

    public Observable<BaseModel<YYPlaylist.InfosBean>> createOnlinePlaylist(String name) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        // With no user this returns an empty Observable, so a subscriber gets only completion and
        // neither a response nor an error.
        if (user == null) return Observable.empty();
        user.increaseVer();

        // The request sends user_id and song_list_name.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("song_list_name", name);
        return getManager().createPlaylist(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .doOnNext(collectlistEntityBaseModel -> {
                });
    }

    /**
     * Sends user_id and song_list_id. The reply is ignored, and errors go to onError.
     */
    public void deleteOnlinePlaylist(String id) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        if (user == null) return;
        user.increaseVer();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("song_list_id", id);

        getManager().deletePlaylist(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                }, this::onError);
    }

    /**
     * Sends the entity's playlist_id, title and description. Errors are only printed.
     */
    public void editPlaylist(CreatedCollectlistEntity entity) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        if (user == null) return;
        user.increaseVer();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("song_list_id", entity.getPlaylist_id());
        params.put("name", entity.getTitle());
        params.put("desc", entity.getDescribe());
        getManager().editPlaylist(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public boolean onError(Throwable exception) {
        // The base handler always runs first. The return value reports whether this class has
        // already shown its own message.
        super.onError(exception);
        String message = exception.getLocalizedMessage();
        // A message that names UNIQUE (or unique) together with video_id and playlist_id is
        // treated as a song that is already in the playlist. It shows the collect_item_existed
        // toast and returns true.
        if (message != null && (message.contains("UNIQUE") && message.contains("video_id") && message.contains("playlist_id") ||
                message.contains("unique") && message.contains("video_id") && message.contains("playlist_id"))
                && getContext() != null) {
            Toast.makeText(getContext(),
                    getContext().getResources().getText(R.string.collect_item_existed), Toast.LENGTH_SHORT)
                    .show();
            return true;
        }
        return false;
    }

    public void collection(String id, boolean isCancel) {
        UserInfoModel user = MyApplication.getInstance().getCurrentUser();
        if (user == null) return;
        user.increaseVer();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("song_list_id", id);
        // isCancel picks the request. False adds the list with addCollection; true removes it with
        // cancelCollection. Both send the same params and ignore the reply.
        if (!isCancel) {
            getManager().addCollection(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(data -> {
                            },
                            Throwable::printStackTrace);
        } else {
            getManager().cancelCollection(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(data -> {
                            },
                            Throwable::printStackTrace);
        }
    }

    public void fetchMinePlaylist(String playlist) {
    }

    /**
     * Fetches every item of a YouTube playlist, following page tokens. Each page asks for snippet
     * and contentDetails.
     */
    public Maybe<List<PlaylistItem>> playlistItems(final YouTube youtubeService, final String playlistId,
                                                   final String pageToken) {
        return Maybe
                .fromCallable(() -> {
                    YouTube.PlaylistItems.List playlist =
                            youtubeService.playlistItems().list("snippet,contentDetails").setPlaylistId(playlistId);
                    if (pageToken != null) playlist.setPageToken(pageToken);
                    return playlist.execute();
                })
                .flatMap(playlistItemListResponse -> {
                    // A page that has a next token is paired with a recursive call for the rest,
                    // and the two are joined. Three pages end up as page 1 followed by the join of
                    // pages 2 and 3. The pages are fetched one after another, because each token
                    // is known only once the previous page has arrived.
                    if (playlistItemListResponse.getNextPageToken() != null) {
                        return Maybe.zip(Maybe
                                        .just(playlistItemListResponse.getItems()),
                                playlistItems(youtubeService, playlistId, playlistItemListResponse.getNextPageToken()),
                                new PlaylistItemsMerger(this));
                    } else {
                        return Maybe.just(playlistItemListResponse.getItems());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Imports YouTube playlists. The loading indicator is shown first and hidden on both
     * completion and error. A success toast appears only on completion.
     */
    public void saveCollectList(List<CreatedCollectlistEntity> entityList, final YouTube youtubeService) {

        CompositeDisposable disposables = new CompositeDisposable();
        if (getView() != null) {
            getView().showLoading(true, null);
        }

        Observable.fromIterable(entityList)
                .flatMap(entity -> {
                    // Each imported list is owned by the current user before it is upserted.
                    entity.setUser_id(MyApplication.getInstance().getCurrentUserId());

                    final Maybe<Long> collectIdMaybe = Maybe.fromCallable(() ->
                            createdCollectListDao.upsert(entity));

                    final Maybe<List<PlaylistItem>> items = playlistItems(youtubeService, entity.getPlaylist_id(), null);

                    // The zip waits for the upsert's row id and for all pages of items. Only then
                    // does it start the song inserts under that id.
                    return Maybe.zip(
                            Maybe.just(entity),
                            collectIdMaybe,
                            items,
                            (saved, collectId, playlistItems) -> {
                                // insertPlaylistItem starts the per-song inserts on their own
                                // subscription, so the outer stream goes on without waiting for
                                // them.
                                insertPlaylistItem(collectId, playlistItems);
                                return saved;
                            })
                            .toObservable();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(savedSyncresultEntity -> {
                            if (DEBUG) {
                                Log.d(TAG, "导入YouTube歌单：" + savedSyncresultEntity.getTitle());
                            }
                            UserInfoModel user = MyApplication.getInstance().getCurrentUser();
                            if (user != null) {
                                // The user's version is bumped once for each playlist imported.
                                user.increaseVer();
                            }
                        },
                        throwable -> {
                            // An error in any playlist ends the whole import. Lists saved so far
                            // are still reloaded, and no success toast is shown.
                            getAllCollectlist();
                            disposables.dispose();
                            if (getView() != null) {
                                getView().showLoading(false, null);
                            }
                        },
                        () -> {
                            getAllCollectlist();
                            disposables.dispose();
                            Toast.makeText(getContext(),
                                    getContext().getResources().getText(R.string.msg_import_success), Toast.LENGTH_SHORT)
                                    .show();
                            if (DEBUG) {
                                Log.d(TAG, "导入YouTube歌单成功！");
                            }
                            if (getView() != null) {
                                getView().showLoading(false, null);
                            }
                        });
    }

    public void insertPlaylistItem(final long playlistId, @NonNull final List<PlaylistItem> items) {
        // concatMap subscribes to each song's insert only after the previous one has finished.
        // That keeps the max-index reads in order, so each song gets the next index.
        Observable.fromIterable(items)
                .concatMap(item -> {
                    if (DEBUG) {
                        Log.d(TAG, "导入YouTube歌单 ==》歌曲：" + item.getSnippet().getTitle());
                    }
                    return insertPlaylistItem(playlistId, item).toObservable();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (DEBUG) {
                            Log.d(TAG, "onSubscribe");
                        }
                        // The subscription is registered with the presenter, so clearing it also
                        // cancels the import.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long uid) {
                        if (DEBUG) {
                            Log.d(TAG, "onNext:" + uid);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the remaining inserts and is logged only in DEBUG builds.
                        if (DEBUG) {
                            Log.d(TAG, "onError: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (DEBUG) {
                            Log.d(TAG, "onComplete");
                        }
                    }
                });
    }

    /**
     * Builds one song row from the snippet and content details. The duration is stored as 0.
     */
    public Maybe<Long> insertPlaylistItem(long playlistId, @NonNull PlaylistItem playlistItem) {
        String title = playlistItem.getSnippet().getTitle();
        String uploaderName = playlistItem.getSnippet().getChannelTitle();
        String videoId = playlistItem.getContentDetails().getVideoId();

        return collectListItemDao.getMaximumIndexOf(playlistId)
                .firstElement()
                .map(maxJoinIndex -> database.runInTransaction(() -> {
                    String url = "";
                    try {
                        ThumbnailDetails thumbnails = playlistItem.getSnippet().getThumbnails();
                        // The medium thumbnail is preferred, with default as the fallback. Any
                        // exception while reading them, such as missing thumbnails, is logged and
                        // leaves the cover as "".
                        url = thumbnails.getMedium() != null ? thumbnails.getMedium().getUrl() : thumbnails.getDefault().getUrl();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    CollectListItemEntity entity = new CollectListItemEntity(
                            new Date(), title, uploaderName, videoId, url, 0, playlistId
                    );
                    // Each call reads the max index itself; concatMap runs the calls one after
                    // another, so each item gets the next index.
                    entity.setIndex(maxJoinIndex + 1);
                    // A song the playlist already holds is skipped (-1) and the import goes on.
                    return collectListItemDao.insertInternal(entity);
                }))
                .subscribeOn(Schedulers.io());
    }
}
