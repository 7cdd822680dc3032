/*
 * Callbacks that report each stage of a download to the view, each passing the model of the
 * download concerned.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.DownloadInfoModel;

public interface DownloadView extends BaseView{
    void onDownloading(DownloadInfoModel model);

    void onDownloaded(DownloadInfoModel model);

    void onRemove(DownloadInfoModel model);

    void onDelete(DownloadInfoModel model);

    void onCancel(DownloadInfoModel model);
}
