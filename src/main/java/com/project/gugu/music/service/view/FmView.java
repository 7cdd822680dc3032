/*
 * Callbacks for the FM screen: the tab list, one tab's songs as a playlist page, and a failure.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.resp.GetPlaylistsResp;

/**
 * The FM tabs and a tab's songs.
 */
public interface FmView extends BaseView {
    void onGetVideolist(YYPlaylist playlist);

    void onGetTab(GetPlaylistsResp tabs);

    void onError();
}
