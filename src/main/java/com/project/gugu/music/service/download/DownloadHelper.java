package com.project.gugu.music.service.download;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

/**
 * The app's downloads (Aria tasks, known by their url).
 */
public class DownloadHelper {
    private static DownloadHelper instance;
    private final Context context;

    private DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    public void delete(String url) {
        delete(url, true);
    }

    /**
     * Removes the download task of url, and its file too when removeFile.
     */
    public void delete(String url, boolean removeFile) {
        DownloadEntity entity = Aria.download(context).getFirstDownloadEntity(url);
        if (entity != null) {
            Aria.download(context).load(entity.getId()).cancel(removeFile);
        }
    }
}
