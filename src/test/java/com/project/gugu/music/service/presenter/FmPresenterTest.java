/*
 * Checks that FmPresenter loads the tab list and then the songs of one tab, with both results
 * delivered through FmView. Each callback appends its raw result to one list, so an entry's index
 * tells which call produced it. getVideoList is only issued after the tabs arrive, because it uses
 * the first tab's id.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.resp.GetPlaylistsResp;
import com.project.gugu.music.service.view.FmView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FmPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void getsTheTabsAndATabsSongs() {
        List<Object> results = new ArrayList<>();
        FmPresenter presenter = new FmPresenter(MyApplication.getInstance());
        presenter.attachView(new FmView() {
            public void onGetVideolist(YYPlaylist playlist) {
                results.add(playlist);
            }

            public void onGetTab(GetPlaylistsResp tabs) {
                results.add(tabs);
            }

            public void onError() {
                results.add("error");
            }
        });
        presenter.getTab();
        // Waits for the tab reply, after which results.get(0) holds the GetPlaylistsResp.
        Await.until(() -> results.size() == 1);
        List<YYPlaylist.InfosBean> tabs = ((GetPlaylistsResp) results.get(0)).getTabs();
        assertEquals(Arrays.asList("Pop", "Rock", "Jazz", "Classical"), tabs.stream().map(YYPlaylist.InfosBean::getName).collect(Collectors.toList()));
        assertEquals("20001", tabs.get(0).getId());
        // Offset 0 with a count of 5, so exactly five songs are expected back, with hasMore set to
        // 1.
        presenter.getVideoList("20001", 0, 5);
        Await.until(() -> results.size() == 2);
        YYPlaylist songs = (YYPlaylist) results.get(1);
        assertEquals("Pop", songs.getInfos().getName());
        assertEquals(5, songs.getSongs().size());
        assertEquals(1, songs.getHasMore());
    }
}
