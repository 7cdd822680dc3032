package com.project.gugu.music.service.entity.resp;

import com.project.gugu.music.service.entity.YYPlaylist;

import java.util.List;

/**
 * The FM tab list (data of the tab-list call): {tabs:[playlist infos], hasMore}.
 */
public class GetPlaylistsResp {
    /**
     * Tabs reuse the playlist infos type, so each carries a playlist's id, name and cover.
     */
    private List<YYPlaylist.InfosBean> tabs;
    private int hasMore;

    public List<YYPlaylist.InfosBean> getTabs() {
        return tabs;
    }

    public int getHasMore() {
        return hasMore;
    }
}
