/*
 * Checks MinePresenter's login, the download of a user's playlists into Room, and the upload of
 * local edits back to the server. The logged-in user is set on the application before the playlist
 * calls. getMinePlaylist stores three playlists for that user, and one song is then deleted
 * locally. syncMyPlaylistToRemote with version 7 pushes that change. A separate DataManager
 * request then reads the server's copy to confirm the version and the shortened favourites list.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.entity.MyPlaylistsModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.VersionEntity;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.service.view.MineView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MinePresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void logsInAndSyncsMyPlaylistsIntoRoomAndBack() {
        MyApplication app = MyApplication.getInstance();
        List<UserInfoModel> users = new ArrayList<>();
        MinePresenter presenter = new MinePresenter(app);
        presenter.attachView(new MineView() {
            public void onLoginSuccess(UserInfoModel user) {
                users.add(user);
            }

            public void onError() {
            }

            public void onVersionResult(VersionEntity version) {
            }
        });
        // The login reply is checked by the id it carries, 100001, which the later calls pass as
        // the user id.
        presenter.login("google-token-100001", "google");
        Await.until(() -> users.size() == 1);
        UserInfoModel user = users.get(0);
        assertEquals("100001", user.getId());
        // The steps that follow run with this user set as the application's current user.
        app.setCurrentUser(user);

        CreatedCollectListDao playlists = AppDatabase.getInstance(app).createdCollectListDao();
        CollectListItemDao items = AppDatabase.getInstance(app).collectListItemDao();
        presenter.getMinePlaylist("100001");
        // Waits until all three playlists of user 100001 are stored. The favourites playlist
        // should hold three songs.
        Await.until(() -> playlists.getAllByUserId("100001").blockingFirst().size() == 3);
        long favorite = playlists.getIdOfPlaylist("my_favorite_playlist", "100001", "0");
        assertEquals(3, items.getNumberOfVideolist(favorite));
        assertEquals("Pop Hits", playlists.getItemByTitle("Pop Hits").getTitle());

        // Deletes the item that getItemById returns for the favourites id, leaving two of its
        // three songs for the upload.
        items.delete(items.getItemById(favorite));
        presenter.syncMyPlaylistToRemote(user, 7);
        // The sync sets the user's playlist version to 7, and that is the signal that the server
        // copy can be read.
        Await.until(() -> user.getPlaylistVer() == 7);
        // A separate DataManager request asks the server for the playlists it holds for user
        // 100001.
        MyPlaylistsModel remote = new DataManager(app).getMinePlaylist(Collections.singletonMap("user_id", "100001"))
                .blockingFirst().getData();
        assertEquals(7, remote.getPlaylistVer());
        assertEquals(2, remote.getFavorite().getSongs().size());
        assertEquals("Road songs", remote.getSonglists().get(0).getInfos().getName());
        assertEquals("10001", remote.getCollections().get(0).getId());
    }
}
