/*
 * Tracks whether the playing song is in the current user's favourite playlist, which is the
 * created playlist with title key my_favorite_playlist and type "0". getSongExist reports
 * membership. addSongToFavorite and removeSongFromFavorite find the playlist, then addSong or
 * deleteSong change the local item table, refresh the playlist's cover and count through
 * updateCreateCollect, tell the view, and send the change to the server through addOrDeleteSong.
 * Database work runs on io, and view callbacks run on the main thread, each guarded against a
 * detached view.
 */
package com.project.gugu.music.service.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.view.FullWindowView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences the lint warning on ignored subscription results, as in getSongExist and
 * removeSongFromFavorite, which register their disposables through doOnSubscribe instead.
 */
@SuppressLint("CheckResult")
public class FullWindowPresenter extends BasePresenter<FullWindowView> {

    public FullWindowPresenter(Context context) {
        super(context);
    }

    public void getSongExist(String song_id) {
        String currentUserId = MyApplication.getInstance().getCurrentUserId();

        // An empty playlist list is filtered out, so nothing is reported when the favourite
        // playlist does not exist. Otherwise the first playlist's id is used, and the view gets
        // true for any count above zero.
        createdCollectListDao
                .getAllByUserTitleType("my_favorite_playlist", currentUserId, "0")
                .toObservable()
                .filter(createdCollectlistEntities -> createdCollectlistEntities.size() > 0)
                // The count query runs here, on the database's thread, before observeOn.
                .map(createdCollectlistEntities -> collectListItemDao.getNumberOfVideolistByVideoId(createdCollectlistEntities.get(0).getId(), song_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(num -> {
                    if (getView() != null) {
                        getView().onIsExist(num > 0);
                    }
                }, this::onError);

    }

    public void updateCreateCollect(long playId) {
        // Recomputes cover and count in one io action. With zero items the cover is cleared.
        // Otherwise the cover becomes the thumbnail of the item that getItemById(playId) returns,
        // and the old cover stays if that item is null; the count is written in every case.
        Completable.fromAction(() -> {
            CreatedCollectlistEntity createdCollectlistItems = createdCollectListDao.getItemById(playId);
            //2.1设置列表的缩略图
            CollectListItemEntity collectListItemEntity = collectListItemDao.getItemById(playId);
            long count = collectListItemDao.getNumberOfVideolist(playId);
            if (collectListItemEntity != null || count == 0) {
                String thumbnailURL = count == 0 ? "" : collectListItemEntity.getThumbnailURL();
                if (count == 0) {
                    createdCollectlistItems.setThumbnailURL("");
                } else {
                    createdCollectlistItems.setThumbnailURL(thumbnailURL);
                }
            }
            //2.2设置列表项数目
            createdCollectlistItems.setStream_count(count);
            createdCollectListDao.update(createdCollectlistItems);
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onError)
                .subscribe(() -> {
                    //发广播
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    // The broadcast is sent only after the row update has finished, so receivers
                    // that reload collect lists see the new count.
                    getContext().sendOrderedBroadcast(intent, null);
                });
    }

    public void addSongToFavorite(CurrentPlayListModel currentPlayModel) {
        String currentUserId = MyApplication.getInstance().getCurrentUserId();
        // Only the first emitted list is read. If it is empty nothing happens, and errors are only
        // printed. The first playlist's numeric id and its playlist_id string are passed on to
        // addSong.
        addDisposable(createdCollectListDao
                .getAllByUserTitleType("my_favorite_playlist", currentUserId, "0")
                .firstElement()
                .filter(creatCollects -> !creatCollects.isEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(creatCollects -> {
                            addSong(currentPlayModel, creatCollects.get(0).getId(), creatCollects.get(0).getPlaylist_id());
                        }
                        , Throwable::printStackTrace));
    }

    public void addSong(CurrentPlayListModel currentPlayModel, long playlistId, String playlist_Id) {
        // The entity is built on the calling thread with the current date and the song's fields,
        // and its index is set later inside the transaction.
        CollectListItemEntity collectListItemEntity = new CollectListItemEntity(new Date(), currentPlayModel.getTitle(),
                currentPlayModel.getChannelTitle(), currentPlayModel.getVideoId(), currentPlayModel.getUrl(), 0L, playlistId);

        // The insert finishes inside the action, before the success callback runs; the cover and
        // count are recounted once it has been committed.
        addDisposable(Completable.fromAction(()-> collectListItemDao
                .getMaximumIndexOf(playlistId)
                .firstElement()
                .map(maxOrder -> database.runInTransaction(() -> {
                    // The index is set to one past the maximum read just before, so a maximum of 4
                    // gives 5, and the upsert runs inside a database transaction.
                    collectListItemEntity.setIndex(maxOrder + 1);
                    return collectListItemDao.upsert(collectListItemEntity);
                })).blockingGet())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // On success the playlist's cover and count are refreshed, the view is marked
                    // as holding the song, and the server is told with add set to true, using the
                    // playlist_id string.
                    updateCreateCollect(playlistId);
                    if (getView() != null) {
                        getView().onIsExist(true);
                    }
                    addOrDeleteSong(playlist_Id, collectListItemEntity.getVideoId(), true);
                }, this::onError));
    }

    public void removeSongFromFavorite(String videoId) {
        String currentUserId = MyApplication.getInstance().getCurrentUserId();
        createdCollectListDao.getAllByUserTitleType("my_favorite_playlist", currentUserId, "0")
                .firstElement()
                .filter(creatCollects -> !creatCollects.isEmpty())
                //判断是否存在 (the item is looked up here, before observeOn)
                .map(creatCollects -> Pair.create(creatCollects.get(0),
                        collectListItemDao.getItemById(videoId, creatCollects.get(0).getId())))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    // found pairs the favourite playlist with the matching item. A null item means
                    // the song is not in the playlist, so the view is only told false.
                    CreatedCollectlistEntity createdCollectlistEntity = found.first;
                    CollectListItemEntity itemEntity = found.second;
                    if (itemEntity != null) {
                        deleteSong(itemEntity, createdCollectlistEntity.getId(), createdCollectlistEntity.getPlaylist_id());
                    } else {
                        if (getView() != null) {
                            getView().onIsExist(false);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Deletes the row and then calls updateCreateCollect from the io thread; that method schedules
     * its own recount and broadcast. The view update and the server call follow only after the
     * delete succeeds.
     */
    private void deleteSong(CollectListItemEntity listItemEntity, long id, String playlist_Id) {
        addDisposable(Completable.fromAction(()->{
            collectListItemDao.delete(listItemEntity);
            updateCreateCollect(id);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    if (getView() != null) {
                        getView().onIsExist(false);
                    }
                    addOrDeleteSong(playlist_Id, listItemEntity.getVideoId(), false);
                }, this::onError));
    }

    @Override
    public void addOrDeleteSong(String songListId, String id, boolean add) {
        // With no current user, no request is made. Otherwise increaseVer is called on the user
        // before user_id, song_list_id and song_id are sent to the add or delete endpoint. The
        // empty consumer ignores the response, and failures are only printed.
        UserInfoModel userInfoModel = MyApplication.getInstance().getCurrentUser();
        if (userInfoModel == null) return;
        userInfoModel.increaseVer();
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("user_id", userInfoModel.getId());
        parameterMap.put("song_list_id", songListId);
        parameterMap.put("song_id", id);
        Consumer<BaseModel> consumer = baseModel -> {
        };
        if (add) {
            addDisposable(getManager().addSong(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, Throwable::printStackTrace));
        } else {
            addDisposable(getManager().deleteSong(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, Throwable::printStackTrace));
        }
    }
}
