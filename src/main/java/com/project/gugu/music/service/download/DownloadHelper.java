package com.project.gugu.music.service.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.google.gson.Gson;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.stream.model.DownloadedStreamEntity;
import com.project.gugu.music.service.database.stream.model.StreamEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.DownloadInfoModel;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The app's downloads (Aria tasks, known by their url) into the app's files. A finished download
 * is recorded in the database; each change is broadcast as "action.download" with a bundle of
 * "download_state" (0 cancelled, 1 downloading, 2 downloaded, 3 deleted) and the "model".
 */
public class DownloadHelper implements DownloadTaskListener {
    private static DownloadHelper instance;
    private final Context context;
    private final Gson gson = new Gson();

    /**
     * Keeps the application context, so no activity is held, and registers this helper with Aria
     * so that the task callbacks below reach it.
     */
    private DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
        Aria.init(this.context);
        Aria.download(this).register();
    }

    // one helper per application
    public static synchronized DownloadHelper getInstance(Context context) {
        // A different application context replaces the helper. The old one is unregistered first,
        // so Aria never calls two helpers for one task.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                Aria.download(instance).unRegister();
            }
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    /**
     * Downloads the song from url into the app's files; a song already downloaded is left as it is
     * (and Aria leaves a running download of it running).
     */
    public void download(CurrentPlayListModel model, String url) {
        // A url that already has a download record is not downloaded again.
        if (AppDatabase.getInstance(context).downloadedStreamDao().getStreamIdInternal(url) != null) {
            return;
        }
        // The file is named after the url's last path segment; for example, a url ending in
        // /x/song.m4a is saved as song.m4a in the app's files directory.
        File file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
        // The model goes with the task as JSON, and modelOf reads it back in every callback.
        // localUrl stays null, so isDownloaded is false until the record is written.
        DownloadInfoModel info = new DownloadInfoModel(model.getVideoId(), model.getTitle(), model.getChannelTitle(),
                model.getUrl(), url, null, file.getName(), null, null);
        // the app's own files need no storage permission
        Aria.download(this).load(url).setFilePath(file.getPath()).setExtendField(gson.toJson(info))
                .ignoreCheckPermissions().create();
    }

    public void delete(String url) {
        delete(url, true);
    }

    /**
     * Removes the download of url (its task, its record, and its file too when removeFile).
     */
    public void delete(String url, boolean removeFile) {
        // A task still held by Aria is cancelled first; without a task, only the records are
        // removed.
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(url);
        if (entity != null) {
            Aria.download(this).load(entity.getId()).ignoreCheckPermissions().cancel(removeFile);
        }
        AppDatabase database = AppDatabase.getInstance(context);
        // Waits for the first result. Every record with this url is removed, with one state-3
        // broadcast each; nothing is broadcast when there is none.
        List<DownloadInfoModel> records = database.downloadedStreamDao().getDownloadInfo(url).blockingFirst();
        for (DownloadInfoModel record : records) {
            database.downloadedStreamDao().deleteBatch(record.getStreamUid());
            if (removeFile) {
                new File(record.getLocalUrl()).delete();
            }
            broadcast(3, record);
        }
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        broadcast(1, modelOf(task.getDownloadEntity()));
    }

    /**
     * Records the song and its file, then tells that it is downloaded.
     */
    @Override
    public void onTaskComplete(DownloadTask task) {
        DownloadEntity entity = task.getDownloadEntity();
        DownloadInfoModel info = modelOf(entity);
        AppDatabase database = AppDatabase.getInstance(context);
        // Checked again, so a second completion of the same url adds no second record.
        if (database.downloadedStreamDao().getStreamIdInternal(entity.getUrl()) == null) {
            // Both rows are written in one transaction, so no download row exists without its
            // stream row, and a failure leaves neither.
            database.runInTransaction(() -> {
                // a song downloaded again keeps its streams row (a local playlist may hold it)
                Long uid = database.streamDao().getUid(entity.getUrl());
                if (uid == null) {
                    uid = database.streamDao().insert(new StreamEntity(info.getVideoId(), entity.getUrl(),
                            info.getTitle(), info.getChannelTitle(), info.getThumbnailURL()));
                }
                database.downloadedStreamDao().insert(new DownloadedStreamEntity(uid, entity.getFilePath(),
                        info.getFileName(), entity.getConvertFileSize(), DateFormat.getDateTimeInstance().format(new Date())));
            });
        }
        // Read back after the write, so the broadcast carries the uids and local file. get(0)
        // relies on the record that the block above ensures.
        broadcast(2, database.downloadedStreamDao().getDownloadInfo(entity.getUrl()).blockingFirst().get(0));
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        broadcast(0, modelOf(task.getDownloadEntity()));
    }

    // a failed download is dropped, so that the song can be downloaded again (no task: it did not start)
    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        if (task != null) {
            Aria.download(this).load(task.getDownloadEntity().getId()).ignoreCheckPermissions().cancel(true);
        }
    }

    /**
     * The callbacks below need no action.
     */
    @Override
    public void onWait(DownloadTask task) {
    }

    @Override
    public void onPre(DownloadTask task) {
    }

    @Override
    public void onTaskPre(DownloadTask task) {
    }

    @Override
    public void onTaskResume(DownloadTask task) {
    }

    @Override
    public void onTaskStop(DownloadTask task) {
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }

    /**
     * Parses the JSON that download() put into the task's extend field.
     */
    private DownloadInfoModel modelOf(DownloadEntity entity) {
        return gson.fromJson(entity.getStr(), DownloadInfoModel.class);
    }

    /**
     * The state and model go inside a bundle under the "bundle" extra, not as extras of the intent
     * itself.
     */
    private void broadcast(int state, DownloadInfoModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("download_state", state);
        bundle.putSerializable("model", model);
        context.sendBroadcast(new Intent("action.download").putExtra("bundle", bundle));
    }
}
