/*
 * Read-only holder for one page of rank lists, where each entry wraps a YYPlaylist.InfosBean.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * A page of rank lists: {songListVos:[{infos:{id,name,…}}], hasMore}.
 */
public class RankModel {
    private List<SongListVosBean> songListVos;
    /**
     * A primitive int, and 0 when absent.
     */
    private int hasMore;

    public List<SongListVosBean> getSongListVos() {
        return songListVos;
    }

    public int getHasMore() {
        return hasMore;
    }

    public static class SongListVosBean {
        /**
         * Reuses YYPlaylist's info type, so rank lists and user collections share one shape.
         */
        private YYPlaylist.InfosBean infos;

        public YYPlaylist.InfosBean getInfos() {
            return infos;
        }
    }
}
