/*
 * An AlertDialog that shows one song's title. Its download button fetches the song's video info
 * through DataManager on an IO thread and returns to the main thread. There it starts a download
 * of the info's URL and then runs the listener. If the fetch fails, a toast is shown and the
 * listener does not run.
 */
package com.project.gugu.music.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.project.gugu.music.R;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.manager.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Download dialog for one song: its button resolves the song's stream and hands it to the
 * downloads; the listener runs once its download has started.
 */
public class DownloadDialog extends AlertDialog {

    private DownloadDialog(Context context, CurrentPlayListModel model, Runnable onDownloadListener) {
        super(context);
        setTitle(R.string.download_dialog_title);
        setMessage(model.getTitle());
        // Pressing the button closes the dialog, but the fetch keeps running and its result is
        // handled on the main thread afterwards.
        setButton(BUTTON_POSITIVE, context.getString(R.string.menu_download), (dialog, which) ->
                new DataManager(context).getVideoInfo(model.getVideoId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            DownloadHelper.getInstance(context).download(model, info.getUrl());
                            // Runs only after download has been called. The error path never
                            // reaches this line.
                            onDownloadListener.run();
                        }, throwable -> Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show()));
    }

    public static DownloadDialog fromPlaylist(Context context, CurrentPlayListModel model, boolean isLocal, Runnable onDownloadListener) {
        // The constructor is private, so this is the way to get a dialog.
        return new DownloadDialog(context, model, onDownloadListener);
    }
}
