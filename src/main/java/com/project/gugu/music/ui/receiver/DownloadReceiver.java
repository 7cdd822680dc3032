/*
 * Turns download broadcasts into DownloadView callbacks. The intent's bundle carries a
 * download_state code and a serialized DownloadInfoModel, and each known code calls exactly one
 * listener method.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.view.DownloadView;

public class DownloadReceiver extends BroadcastReceiver {

    private DownloadView mListener;

    public DownloadReceiver(DownloadView mListener) {
        super();
        this.mListener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the bundle are ignored.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // A missing state reads as -1; like any code outside 0 to 3, it matches no case and is
            // dropped.
            int type = bundle.getInt("download_state", -1);
            // The model is passed on unchecked, so it is null when the bundle holds no model.
            DownloadInfoModel model = (DownloadInfoModel) bundle.getSerializable("model");
            // 0: cancelled, 1: downloading, 2: downloaded, 3: deleted
            switch (type){
                case 1:
                    mListener.onDownloading(model);
                    break;
                case 0:
                    mListener.onCancel(model);
                    break;
                case 2:
                    mListener.onDownloaded(model);
                    break;
                case 3:
                    mListener.onDelete(model);
                    break;
            }
        }
    }


}
