/*
 * Checks that FullWindowPresenter adds a song to the favourites playlist and removes it again,
 * keeping that playlist's stream count and cover URL in step. CollectPresenter.getAllCollectlist
 * first creates the favourites row. The presenter's view receives a Boolean each time it checks
 * whether the song exists. The test always reads the latest of these answers.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.database.AppDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullWindowPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void addsAndRemovesAFavouriteWithTheListsCoverAndCount() {
        MyApplication app = MyApplication.getInstance();
        CreatedCollectListDao playlists = AppDatabase.getInstance(app).createdCollectListDao();
        // the favourites list, as the app makes it
        new CollectPresenter(app).getAllCollectlist();
        // The favourites row is created asynchronously, and getIdOfPlaylist gives 0 until it
        // exists.
        Await.until(() -> playlists.getIdOfPlaylist(CollectPresenter.MY_FAVORITE, "tryout", "0") != 0);
        long id = playlists.getIdOfPlaylist(CollectPresenter.MY_FAVORITE, "tryout", "0");
        List<Boolean> exists = new ArrayList<>();
        FullWindowPresenter presenter = new FullWindowPresenter(app);
        // The view is given as a method reference, so every existence answer is appended to
        // exists.
        presenter.attachView(exists::add);

        presenter.getSongExist("YQHsXMglC9A");
        // (the list re-reads on each change of the playlists: the last answer counts)
        Await.until(() -> !exists.isEmpty());
        assertEquals(false, exists.get(exists.size() - 1));
        // Its cover, cover.jpg, should become the playlist's thumbnail once it is the list's only
        // song.
        presenter.addSongToFavorite(new CurrentPlayListModel("Hello", "Adele", "YQHsXMglC9A", "cover.jpg", -1, 0));
        Await.until(() -> playlists.getItemById(id).getStream_count() == 1 && exists.get(exists.size() - 1));
        assertEquals("cover.jpg", playlists.getItemById(id).getThumbnailURL());

        // After removal the list is empty, and its thumbnail is expected to fall back to an empty
        // string.
        presenter.removeSongFromFavorite("YQHsXMglC9A");
        Await.until(() -> playlists.getItemById(id).getStream_count() == 0 && !exists.get(exists.size() - 1));
        assertEquals("", playlists.getItemById(id).getThumbnailURL());
    }
}
