package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

/**
 * Whether the playing song is in the favourites.
 */
public interface FullWindowView extends BaseView {
    /**
     * Called with the answer to a lookup of the playing song.
     */
    void onIsExist(boolean isExist);
}
