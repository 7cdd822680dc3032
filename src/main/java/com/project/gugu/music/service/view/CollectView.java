/*
 * Callbacks a collection presenter uses to hand the view its collected items, created and local
 * collection lists, a history entry, a success signal or an error message.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import java.util.List;

public interface CollectView extends BaseView {
    void getCollectItemList(List<CollectListItemEntity> list);

    void getCreateollectAndLocalList(List<CreatedCollectlistEntity> createdCollectList, List<CreatedCollectlistEntity> localCollectList);

    void success();

    void getHistory(CreatedCollectlistEntity createdCollectlistEntity);

    void Error(String msg);
}
