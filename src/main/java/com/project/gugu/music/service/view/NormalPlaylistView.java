package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.NormalPlaylistModel;

/**
 * A page of a YouTube playlist, and the outcome of collecting or uncollecting it.
 */
public interface NormalPlaylistView extends BaseView {
    void onGetPlaylist(NormalPlaylistModel playlistModel);

    /**
     * Collecting and uncollecting each have their own callback; onError covers both and the page
     * load.
     */
    void onCollected();

    void onCancelCollect();

    void onError();
}
