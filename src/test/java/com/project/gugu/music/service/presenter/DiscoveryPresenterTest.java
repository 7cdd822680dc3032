/*
 * Checks that a DiscoveryPresenter sends each of its six request kinds to the matching
 * DiscoveryView callback, and that a rank-list request for an unknown id ends in onError. The
 * server is started once for the class. Each view callback appends one short string built from a
 * few fields of its result to a shared list. The test waits until seven strings have arrived
 * before comparing them.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.view.DiscoveryView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryPresenterTest {
    /**
     * Runs once before any test in the class, so the presenter's requests have a server to reach.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void eachRequestReachesItsCallbackAndAFailedOneOnError() {
        // The check below uses containsAll, so the order in which the seven strings arrive is not
        // asserted, only that each one is present.
        List<String> results = new ArrayList<>();
        DiscoveryPresenter presenter = new DiscoveryPresenter(MyApplication.getInstance());
        presenter.attachView(new DiscoveryView() {
            public void onPlaylistResult(CommomPlaylistsModel m) {
                results.add("hot " + m.getSong_lists().size() + " " + m.getHasMore());
            }

            public void onSingerResult(SingerModel m) {
                results.add("singers " + m.getArtists().size());
            }

            public void onRankResult(RankModel m) {
                results.add("ranks " + m.getSongListVos().get(0).getInfos().getName() + " " + m.getHasMore());
            }

            public void onRankListResult(YYPlaylist p) {
                results.add("rank " + p.getInfos().getName() + " " + p.getSongs().size() + " " + p.getHasMore());
            }

            public void onBannerResult(BannerEntity b) {
                results.add("banner " + b.getBannerItems().get(0).getTargetId());
            }

            public void onOtherPlaylistResult(OtherPlaylistModel o) {
                results.add("other");
            }

            public void onError() {
                results.add("error");
            }
        });
        // All seven requests are issued without waiting between them. The last one reuses
        // getRankListResult with an id the server does not know, which should produce the single
        // "error" entry.
        presenter.getPlaylist(1, 10);
        presenter.getRankResult(0, 10);
        presenter.getRankListResult("30005ja", 0, 15);
        presenter.getSingerResult(0, 6);
        presenter.getOtherPlaylist();
        presenter.getBannerData();
        presenter.getRankListResult("no-such-list", 0, 15);
        // Waits for seven entries, one per request. A request that calls back twice or never
        // leaves the count off.
        Await.until(() -> results.size() == 7);
        assertTrue(results.toString(), results.containsAll(java.util.Arrays.asList("hot 3 0", "ranks Top 20 0",
                "rank Week Top 15 1", "singers 6", "other", "banner pTyGJMuHbEL", "error")));
    }
}
