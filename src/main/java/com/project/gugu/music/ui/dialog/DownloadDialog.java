package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CurrentPlayListModel;

/**
 * Download dialog for one song; the listener runs once its download has started.
 */
public class DownloadDialog extends Dialog {

    private CurrentPlayListModel model;
    private Runnable onDownloadListener;

    private DownloadDialog(Context context, CurrentPlayListModel model, Runnable onDownloadListener) {
        super(context);
        this.model = model;
        this.onDownloadListener = onDownloadListener;
        setTitle(R.string.download_dialog_title);
    }

    public static DownloadDialog fromPlaylist(Context context, CurrentPlayListModel model, boolean isLocal, Runnable onDownloadListener) {
        return new DownloadDialog(context, model, onDownloadListener);
    }
}
