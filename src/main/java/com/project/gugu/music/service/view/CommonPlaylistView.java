/*
 * Callbacks for a playlist screen: loaded playlist, load failure, and collect or uncollect
 * confirmations.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.YYPlaylist;

public interface CommonPlaylistView extends BaseView {
    void onGetVideoList(YYPlaylist playlist);

    void onError();

    void onCollected();

    void onCancelCollect();
}
