/*
 * Checks that NormalPlaylistPresenter pages through a playlist and moves to the next API key on
 * each request, taken from the playlistItems keys set on the application. With two keys, the first
 * request succeeds. The second uses the other key, which the server refuses, and the third returns
 * to the first key. Results and errors go into one list in the order they arrive. A final request
 * with an empty key list still succeeds.
 */
package com.project.gugu.music.service.presenter;

import com.google.gson.Gson;
import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.view.NormalPlaylistView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NormalPlaylistPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void getPlaylistPagesThePlaylistRotatingTheKeys() {
        MyApplication app = MyApplication.getInstance();
        // Idling the main looper lets the queued startup work run before the keys are replaced
        // just below.
        ShadowLooper.idleMainLooper(); // the keys the start loads
        app.setGoogleApiKeyModel(new Gson().fromJson(
                "{playlistItems:{keys:['AIzaStandInPlaylistKey0002','a-revoked-key']}}", GoogleApiKeyModel.class));
        List<Object> results = new ArrayList<>();
        NormalPlaylistPresenter presenter = new NormalPlaylistPresenter(app);
        presenter.attachView(new NormalPlaylistView() {
            public void onGetPlaylist(NormalPlaylistModel playlistModel) {
                results.add(playlistModel);
            }

            public void onCollected() {
            }

            public void onCancelCollect() {
            }

            public void onError() {
                results.add("error");
            }
        });
        String hotTop = "PLFgquLnL59alxIWnf4ivu5bjPeHSlsUe9";

        // An empty page token asks for the first page, which holds 25 items and a next-page token.
        presenter.getPlaylist(hotTop, "");
        Await.until(() -> results.size() == 1);
        NormalPlaylistModel first = (NormalPlaylistModel) results.get(0);
        assertEquals(25, first.getItems().size());
        assertNotNull(first.getNextPageToken());

        presenter.getPlaylist(hotTop, first.getNextPageToken()); // the second key: refused
        Await.until(() -> results.size() == 2);
        assertEquals("error", results.get(1));

        // The same token again after the error, and this page is the last, so it has no next
        // token.
        presenter.getPlaylist(hotTop, first.getNextPageToken()); // back to the first key
        Await.until(() -> results.size() == 3);
        NormalPlaylistModel last = (NormalPlaylistModel) results.get(2);
        assertNull(last.getNextPageToken());
        assertEquals(4, last.getItems().size()); // the deleted video is dropped
        assertEquals("First Snow", last.getItems().get(3).getSnippet().getTitle());

        // no keys: the key in use stays
        app.setGoogleApiKeyModel(new Gson().fromJson("{playlistItems:{keys:[]}}", GoogleApiKeyModel.class));
        // Starting again from the first page, so 25 items are expected.
        presenter.getPlaylist(hotTop, "");
        Await.until(() -> results.size() == 4);
        assertEquals(25, ((NormalPlaylistModel) results.get(3)).getItems().size());
    }
}
