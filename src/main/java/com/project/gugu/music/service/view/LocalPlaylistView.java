/*
 * Callbacks that deliver a locally stored list of collected items to the view, or the error that
 * stopped loading.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;

import java.util.List;

public interface LocalPlaylistView extends BaseView {
    void onGetVideoList(List<CollectListItemEntity> list);

    void onError(Throwable throwable);
}
