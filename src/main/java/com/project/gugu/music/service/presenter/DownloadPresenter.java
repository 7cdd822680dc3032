/*
 * Shows downloaded and locally collected tracks in a DownloadView and keeps the downloader's
 * records, the download tables and the files on disk in step. Most reads run on the io scheduler
 * and come back as a Maybe or Single for the caller to subscribe to. deletePlaylistItem subscribes
 * on its own: it updates the owning playlist's count and cover, then broadcasts
 * action.update_collect and tells the view. The DAOs and the context come from BasePresenter.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.view.DownloadView;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter extends BasePresenter<DownloadView> {

    public DownloadPresenter(Context context) {
        super(context);
    }

    public Maybe<List<DownloadInfoModel>> getDownloadedInfos() {
        //检查下载进度中有无异常项目
        List<DownloadEntity> allCompleteTask = Aria.download(MyApplication.getInstance()).getAllCompleteTask();
        // Before the query, completed Aria tasks are pruned: a task whose file is gone, or whose
        // url has no stream id in the download table, is deleted through DownloadHelper. This
        // pruning runs synchronously on the caller's thread, not on io.
        if (allCompleteTask != null) {
            for (DownloadEntity entity : allCompleteTask) {
                if (!new File(entity.getFilePath()).exists()) {
                    DownloadHelper.getInstance(getContext()).delete(entity.getUrl());
                }
                if (downloadedStreamDao.getStreamIdInternal(entity.getUrl()) == null) {
                    DownloadHelper.getInstance(getContext()).delete(entity.getUrl());
                }
            }
        }

        // Only the first emission of the DAO stream is used, so the Maybe completes after one
        // list. Rows whose local file is missing are left out and their stream rows deleted by
        // uid; for example, three rows with one missing file give a two-item list.
        return downloadedStreamDao.getDownloadedInfos().firstElement().map(downloadInfoModels -> {
            List<DownloadInfoModel> list = new ArrayList<>();
            for (DownloadInfoModel model:downloadInfoModels) {
                if (new File(model.getLocalUrl()).exists()){
                    list.add(model);
                }else {
                    downloadedStreamDao.deleteBatch(model.getStreamUid());
                }
            }
            return list;
        }).subscribeOn(Schedulers.io());
    }

    public Single<Integer> removeOrphanedRecords() {
        // The orphan cleanup runs on io, and the Single emits the Integer that deleteOrphans
        // returns.
        return Single.fromCallable(streamDao::deleteOrphans)
                .subscribeOn(Schedulers.io());
    }

    //获取本地收藏列表
    public Maybe<List<DownloadInfoModel>> getLocalPlaylistItems(long playlistId) {
        // Only the first emission is taken, so later database changes never reach the subscriber.
        return localPlaylistStreamDao.getLocalStreamsOf(playlistId).firstElement().subscribeOn(Schedulers.io());
    }


    //删除本地收藏列表中的对应数据
    public void deletePlaylistItem(long playlistId, DownloadInfoModel model) {

        // The delete runs on io. The playlist row is then re-read and its stream_count set to the
        // number of rows left, and when none remain the thumbnail is set to empty so the playlist
        // has no cover.
        Maybe.fromCallable(()-> localPlaylistStreamDao.deletePlaylistItem(playlistId, model.getUid()))
                .map(integer -> {
                    CreatedCollectlistEntity createdCollectlistItems = createdCollectListDao.getItemById(playlistId);

                    int num = localPlaylistStreamDao.getPlaylistStreamCount(playlistId);
                    if (num == 0) {
                        createdCollectlistItems.setThumbnailURL("");
                    }
                    createdCollectlistItems.setStream_count(num);
                    return createdCollectListDao.update(createdCollectlistItems);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    //发广播
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    // The broadcast lets other screens reload their collect lists, and the view
                    // callback is skipped if the view has detached.
                    getContext().sendOrderedBroadcast(intent,null);
                    if (getView() != null){
                        getView().onRemove(model);
                    }
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }, throwable -> {

                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();

                });

    }
    public Maybe<DownloadInfoModel> getDownloadInfo(String url){
        // Emits the first row that matches url, or completes empty when the first emitted list is
        // empty.
        return downloadedStreamDao.getDownloadInfo(url).firstElement().flatMap(downloadInfoModels -> {
            if (downloadInfoModels.isEmpty()){
               return Maybe.empty();
            }else {
                return Maybe.just(downloadInfoModels.get(0));
            }
        }).subscribeOn(Schedulers.io());
    }

    public int getDownloadedNumber() {
        // Calls the DAO directly on the calling thread, with no scheduler.
        return downloadedStreamDao.getDownloadedNumber();
    }
}
