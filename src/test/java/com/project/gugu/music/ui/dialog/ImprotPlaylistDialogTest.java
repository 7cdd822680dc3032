/*
 * Drives ImprotPlaylistDialog from selection to the database: three playlists are listed, the
 * first and third are checked, and the import button hands the checked ones to a listener that
 * builds CreatedCollectlistEntity rows and saves them through CollectPresenter with a YouTube
 * client aimed at StandInServer. The test then waits for the success toast and for the item counts
 * of both saved playlists, and checks that the unchecked playlist was never stored. Because the
 * client needs the app's API key model, the test first waits for that model to load.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Activity;
import android.widget.Checkable;
import android.widget.ListView;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequestInitializer;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.presenter.CollectPresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImprotPlaylistDialogTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void importsTheCheckedPlaylistsWithEveryPageOfTheirItems() {
        MyApplication app = MyApplication.getInstance();
        // The key model is loaded asynchronously, and the client built next reads its first
        // playlistItems key, so it must be non-null first.
        Await.until(() -> app.getGoogleApiKeyModel() != null);
        // The root URL is the system property named by StandInServer.SETTING plus a trailing
        // slash, so every API request made with this client goes to StandInServer.
        YouTube youtube = new YouTube.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setRootUrl(System.getProperty(StandInServer.SETTING) + "/")
                .setYouTubeRequestInitializer(new YouTubeRequestInitializer(app.getGoogleApiKeyModel().getPlaylistItems().getKeys().get(0)))
                .setApplicationName("test").build();
        // Draft is the middle entry, the one left unchecked below.
        List<Playlist> mine = Arrays.asList(playlist("PLFgquLnL59alxIWnf4ivu5bjPeHSlsUe9", "Hot Top"),
                playlist("PLmyOwnDraft", "Draft"), playlist("PLFgquLnL59amuJEYnzXUxiZw5UXCVhWkn", "New Top"));

        ImprotPlaylistDialog dialog = new ImprotPlaylistDialog(Robolectric.setupActivity(Activity.class), mine);
        dialog.setOnImportListener(checked -> {
            List<CreatedCollectlistEntity> entities = new ArrayList<>();
            // Each checked playlist becomes an entity carrying its title and id; the last argument
            // "2" is the same value passed to the lookups further down.
            for (Playlist p : checked) entities.add(new CreatedCollectlistEntity(new Date(), p.getSnippet().getTitle(), "", "", "", 0, p.getId(), "2"));
            new CollectPresenter(app).saveCollectList(entities, youtube);
        });
        dialog.show();
        ListView listView = dialog.findViewById(R.id.list_view);
        // All three rows must be laid out before clicking them by position.
        Await.until(() -> listView.getChildCount() == 3);
        shadowOf(listView).performItemClick(0);
        shadowOf(listView).performItemClick(2);
        // Waits for the third row to report checked; the second row, never clicked, must stay
        // unchecked.
        Await.until(() -> ((Checkable) listView.getChildAt(2)).isChecked());
        assertFalse(((Checkable) listView.getChildAt(1)).isChecked());
        dialog.findViewById(R.id.btn_set).performClick();
        // Pressing the import button also dismisses the dialog.
        assertFalse(dialog.isShowing());

        CreatedCollectListDao lists = AppDatabase.getInstance(app).createdCollectListDao();
        CollectListItemDao items = AppDatabase.getInstance(app).collectListItemDao();
        Await.until(() -> app.getString(R.string.msg_import_success).equals(ShadowToast.getTextOfLatestToast()));
        // A title that was never stored looks up as id 0, which is what the Draft check below
        // expects.
        long hotTop = lists.getIdOfPlaylist("Hot Top", "tryout", "2"), newTop = lists.getIdOfPlaylist("New Top", "tryout", "2");
        // Waiting on both counts, 30 and 12, shows that every page of each playlist was fetched,
        // not just the first.
        Await.until(() -> items.getNumberOfVideolist(hotTop) == 30 && items.getNumberOfVideolist(newTop) == 12);
        assertEquals(0, lists.getIdOfPlaylist("Draft", "tryout", "2"));
        // six pages of five, in the playlist's order
        List<CollectListItemEntity> hot = items.getAllById(hotTop).blockingFirst();
        assertEquals("gl1aHhXnN1k", hot.get(0).getVideoId());
        // The last entry has index 29 at position 29, so indexes run from zero in order across
        // page boundaries.
        assertEquals("xDeleted001", hot.get(29).getVideoId());
        assertEquals(29, hot.get(29).getIndex());
        // The stored thumbnail is the mqdefault image of the second video.
        assertTrue(hot.get(1).getThumbnailURL().endsWith("/vi/KAca7KQ9p-A/mqdefault.jpg"));
    }

    /**
     * Builds a Playlist with only an id and a snippet title, which is all the dialog and the
     * listener read.
     */
    private static Playlist playlist(String id, String title) {
        return new Playlist().setId(id).setSnippet(new PlaylistSnippet().setTitle(title));
    }
}
