/*
 * Tests CommomPlaylistPresenter against the test server as a freshly logged-in user. It pages
 * playlist "10001" five songs at a time, then collects and uncollects it, checking the server's
 * list of the user's collections after each step and the local entity by title. The view records
 * every callback as a string, so the final list also gives the order of the calls.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.service.view.CommonPlaylistView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CommomPlaylistPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void pagesAPlaylistAndCollectsAndUncollectsIt() {
        MyApplication app = MyApplication.getInstance();
        DataManager server = new DataManager(app);
        Map<String, String> login = new HashMap<>();
        login.put("token", "token-of-a-new-user");
        login.put("platform", "google");
        // blockingFirst waits for the login, so the current user is set before any presenter call.
        app.setCurrentUser(server.login(login).blockingFirst().getData());
        Map<String, String> mine = Collections.singletonMap("user_id", app.getCurrentUserId());

        List<Object> results = new ArrayList<>();
        CommomPlaylistPresenter presenter = new CommomPlaylistPresenter(app);
        presenter.attachView(new CommonPlaylistView() {
            public void onGetVideoList(YYPlaylist playlist) {
                // Records the page as "<songs> <hasMore>", for example "5 1" for a full page with
                // more to come.
                results.add(playlist.getSongs().size() + " " + playlist.getHasMore());
            }

            public void onError() {
                results.add("error");
            }

            public void onCollected() {
                results.add("collected");
            }

            public void onCancelCollect() {
                results.add("cancelled");
            }
        });
        presenter.getPlaylist("10001", 0, 5);
        Await.until(() -> results.size() == 1);
        // The second page holds the last three songs and reports nothing more.
        presenter.getPlaylist("10001", 1, 5);
        Await.until(() -> results.size() == 2);
        assertEquals("[5 1, 3 0]", results.toString());

        presenter.saveCollectList(new CreatedCollectlistEntity(new Date(), "Pop Hits", "", "", "", 8, "10001", "3"));
        // Polls the server until the collection shows there, as saving finishes asynchronously.
        Await.until(() -> server.getMinePlaylist(mine).blockingFirst().getData().getCollections().size() == 1);
        CreatedCollectlistEntity collected = presenter.getCollectItemByTitle("Pop Hits");
        // The saved entity takes the logged-in user's id.
        assertEquals(app.getCurrentUserId(), collected.getUser_id());

        presenter.deleteCollectlist(collected);
        Await.until(() -> server.getMinePlaylist(mine).blockingFirst().getData().getCollections().isEmpty());
        // Deleting also removes the local entity, so the title lookup gives null.
        assertNull(presenter.getCollectItemByTitle("Pop Hits"));
        assertEquals("[5 1, 3 0, collected, cancelled]", results.toString());
    }
}
