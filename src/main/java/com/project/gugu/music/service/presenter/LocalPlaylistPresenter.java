/*
 * Loads and edits created playlists, both their server-synced collect items and their local stream
 * links. Reads take the first database emission on io. During reads and after deletions,
 * updatePlaylistInfo keeps the playlist row's stream_count and thumbnail in step with its items,
 * using the first item's thumbnail as the cover. The reorder methods rewrite every index from list
 * position inside a transaction. Several paths broadcast action.update_collect so other screens
 * reload, and removing a collect item from a playlist of type "0" is also sent to the server.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.database.stream.model.LocalPlaylistStreamEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.view.LocalPlaylistView;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalPlaylistPresenter extends BasePresenter<LocalPlaylistView> {

    public LocalPlaylistPresenter(Context context) {
        super(context);
    }

    public CreatedCollectlistEntity getPlaylist(long playListId) {
        // Queries the DAO synchronously on the caller's thread.
        return createdCollectListDao.getItemById(playListId);
    }

    public void getPlaylistItems(long playListId) {
        addDisposable(collectListItemDao.getOrderedItemOf(playListId).firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collectListItemEntities -> {
                    // Each load also corrects the stored count and cover: five items give count 5
                    // and the first item's thumbnail, and no items give count 0 and an empty
                    // cover.
                    int n = collectListItemEntities.size();
                    updatePlaylistInfo(playListId, n, n > 0 ? collectListItemEntities.get(0).getThumbnailURL() : "");
                    if (getView() != null) {
                        getView().onGetVideoList(collectListItemEntities);
                    }
                }, this::onError));
    }

    //获取本地收藏列表
    public Maybe<List<DownloadInfoModel>> getLocalPlaylistItems(long playListId) {
        return localPlaylistStreamDao.getLocalStreamsOf(playListId)
                .firstElement()
                .doOnSuccess(list -> {
                    // The same count and cover correction runs as a side effect on io before the
                    // list reaches the subscriber.
                    int n = list.size();
                    updatePlaylistInfo(playListId, n, n > 0 ? list.get(0).getThumbnailURL() : "");
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs in its own io subscription, separate from the caller's stream. It writes only when the
     * count or cover differs from the stored row, so repeated loads don't touch the database, and
     * a missing playlist is ignored. A null thumbnailUrl updates the count but leaves the cover as
     * it was.
     */
    private void updatePlaylistInfo(long id, int count, @Nullable String thumbnailUrl) {
        addDisposable(Completable.fromRunnable(() -> {
            CreatedCollectlistEntity playlist = createdCollectListDao.getItemById(id);
            if (playlist == null) {
                return;
            }
            if (playlist.getStream_count() != count || !playlist.getThumbnailURL().equals(thumbnailUrl)) {
                playlist.setStream_count(count);
                if (thumbnailUrl != null) {
                    playlist.setThumbnailURL(thumbnailUrl);
                }
                createdCollectListDao.update(playlist);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, this::onError));
    }

    public Maybe<Integer> deletePlaylistItems(List<CollectListItemEntity> items, long playListId) {
        // Null or empty input completes at once without touching the database.
        if (items == null || items.size() <= 0) {
            return Maybe.empty();
        }
        return Maybe.fromCallable(() -> collectListItemDao.delete(items))
                .doOnSubscribe(this::addDisposable)
                .doOnSuccess(deleteCount -> {
                    updatePlaylistItems(playListId);
                    UserInfoModel currentUser = MyApplication.getInstance().getCurrentUser();
                    if (currentUser != null) {
                        currentUser.increaseVer();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Completable deletePlaylistItems_local(List<DownloadInfoModel> items, long playListId) {
        if (items == null || items.size() <= 0) {
            // Unlike the collect-item variant, empty input is reported as an error rather than an
            // empty completion.
            return Completable.error(new Error("items 不能为空"));
        }

        return Completable.fromRunnable(() -> {
            // All link rows for the given uids are removed in one transaction, so a failure part
            // way through rolls the whole delete back.
            database.runInTransaction(()->{
                for (DownloadInfoModel model: items) {
                    localPlaylistStreamDao.deletePlaylistItem(playListId,model.getUid());
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    //仅删除item，而不是item对应的音频
    public void deleteCollectItem(CollectListItemEntity collectListItemEntity) {
        // Deletes on io, then renumbers the playlist if its row still exists. The returned
        // playlist drives the success path.
        addDisposable(Observable.fromCallable(() -> {
            collectListItemDao.delete(collectListItemEntity);
            CreatedCollectlistEntity createdCollectlistEntity = createdCollectListDao.getItemById(collectListItemEntity.getPlaylistId());
            if (createdCollectlistEntity != null) {
                updatePlaylistItems(createdCollectlistEntity.getId());
            }
            return createdCollectlistEntity;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlist -> {
                    //发广播
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    getContext().sendOrderedBroadcast(intent, null);
                    // Only playlists of type "0" are synced to the server, using their playlist_id
                    // string.
                    if (playlist.getPlaylist_type().equals("0")) {
                        //是收藏
                        addOrDeleteSong(playlist.getPlaylist_id(), collectListItemEntity.getVideoId(), false);
                    }
                    Toast.makeText(getContext(), getContext().getString(R.string.del_success), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    Toast.makeText(getContext(), getContext().getString(R.string.del_fail), Toast.LENGTH_SHORT).show();
                }));
    }

    private void updatePlaylistItems(long id) {
        // Reloads the playlist's items and rewrites each index to its position, so indices 0, 2, 3
        // after a delete become 0, 1, 2. It then refreshes count and cover from the first item.
        collectListItemDao.getAllById(id)
                .firstElement()// 相当于first()
                .map(collectListItemEntityList -> {
                    //1.更新所有项
                    List<CollectListItemEntity> collectListItemEntityArrayList = new ArrayList<>();
                    int n = collectListItemEntityList.size();
                    for (int i = 0; i < n; i++) {
                        CollectListItemEntity collectListItemEntity = collectListItemEntityList.get(i);
                        collectListItemEntity.setIndex(i);
                        collectListItemEntityArrayList.add(collectListItemEntity);
                    }
                    collectListItemDao.upsertAll(collectListItemEntityArrayList);
                    //2.更新此歌单
                    updatePlaylistInfo(id, n,n > 0 ? collectListItemEntityList.get(0).getThumbnailURL() : "");
                    return collectListItemEntityList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    //发广播
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    getContext().sendOrderedBroadcast(intent, null);
                    Log.e(TAG, "当前线程是 0:" + Thread.currentThread().getName() + "\n");
                }, this::onError);
    }

    public void updatePlaylistIndexs(long playlistId, List<CollectListItemEntity> items) {
        // Builds copies that carry the new playlist id and each item's position. Inside one
        // transaction it deletes all of the playlist's rows and upserts the copies, so the stored
        // order matches the list order.
        List<CollectListItemEntity> duplicateItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CollectListItemEntity item = items.get(i);
            CollectListItemEntity duplicate = new CollectListItemEntity(item, playlistId, i);
            duplicate.setIndex(i);
            duplicateItems.add(duplicate);
        }

        addDisposable(Completable.fromRunnable(() -> database.runInTransaction(() -> {
            collectListItemDao.deleteBatch(playlistId);
            collectListItemDao.upsertAll(duplicateItems);
        }))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, this::onError));
    }

    public void updatePlaylistIndexs_local(long playlistId, List<DownloadInfoModel> items) {
        // Uses the same replace-all approach for local stream links: each uid gets a new link row
        // stamped with the current date and its list position as index.
        List<LocalPlaylistStreamEntity> duplicateItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DownloadInfoModel model = items.get(i);
            LocalPlaylistStreamEntity entity = new LocalPlaylistStreamEntity(playlistId,model.getUid(),new Date(),i);
            entity.setIndex(i);
            duplicateItems.add(entity);
        }

        addDisposable(Completable.fromRunnable(() -> database.runInTransaction(() -> {
            localPlaylistStreamDao.deleteBatch(playlistId);
            localPlaylistStreamDao.upsertAll(duplicateItems);
        }))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, this::onError));
    }

    /**
     * Changes the passed entities in place, giving each its list position as index, then upserts
     * them all in one transaction. The broadcast is sent from the io thread, with no switch to the
     * main thread.
     */
    public void updatePlaylistEditorIndex(List<CreatedCollectlistEntity> dataSourceInEditing) {
        List<CreatedCollectlistEntity> duplicateItems = new ArrayList<>();

        for (int i = 0; i < dataSourceInEditing.size(); i++) {
            CreatedCollectlistEntity item = dataSourceInEditing.get(i);
            item.setIndex(i);
            duplicateItems.add(item);
        }

        addDisposable(Completable.fromRunnable(() -> database.runInTransaction(() -> {
            createdCollectListDao.upsertAll(duplicateItems);
        }))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    //发广播
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    getContext().sendOrderedBroadcast(intent, null);

                }, this::onError));
    }
}
