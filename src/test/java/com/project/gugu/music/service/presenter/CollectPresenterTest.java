/*
 * Exercises CollectPresenter against the app's Room database with views that only record their
 * callbacks. One test creates a playlist, adds a song, rejects the same song again and deletes it,
 * checking toasts, row counts and success calls. One checks that a history list followed through
 * getHistoryCollectItemlist is left unchanged after onStop. One imports a playlist that repeats a
 * song and expects the songs after the repeat to be kept.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.view.MyMusicView;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemContentDetails;
import com.google.api.services.youtube.model.PlaylistItemSnippet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CollectPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void createsAPlaylistAddsASongOnceAndDeletesIt() {
        MyApplication app = MyApplication.getInstance();
        List<CreatedCollectlistEntity> playlists = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        CollectPresenter presenter = new CollectPresenter(app);
        presenter.attachView(new MyMusicView() {
            // Keeps only the latest created lists, replacing the earlier ones on each call.
            public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> created, List<CreatedCollectlistEntity> local) {
                playlists.clear();
                playlists.addAll(created);
            }

            public void success() {
                calls.add("success");
            }

            public void getCollectItemList(List<CollectListItemEntity> list) {
            }

            public void getHistory(CreatedCollectlistEntity entity) {
            }

            public void Error(String msg) {
                calls.add(msg);
            }

            public void showLoading(boolean isFirstLoad, String again) {
            }
        });
        presenter.createPlaylist("Road", "", "", "", 0, "0");
        // MY_FAVORITE must be there too, so the presenter's own default list has also been made.
        Await.until(() -> titles(playlists).contains("Road") && titles(playlists).contains(CollectPresenter.MY_FAVORITE));
        // Looks the new list up by title and user "tryout".
        long road = presenter.getCollectId("Road", "tryout");
        CollectListItemDao items = AppDatabase.getInstance(app).collectListItemDao();

        presenter.saveItemList("Hello", "Adele", "YQHsXMglC9A", "cover", "", "", 0, road);
        Await.until(() -> calls.contains("success"));
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // The same video into the same list: the presenter answers with the "existed" toast.
        presenter.saveItemList("Hello", "Adele", "YQHsXMglC9A", "cover", "", "", 0, road);
        Await.until(() -> app.getString(R.string.collect_item_existed).equals(ShadowToast.getTextOfLatestToast()));
        // One row: the second save added nothing.
        assertEquals(1, items.getNumberOfVideolist(road));

        presenter.deleteCollectItem(items.getItemById(road));
        Await.until(() -> app.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, items.getNumberOfVideolist(road));
        // Two successes, from the first save and the delete; the rejected save adds none.
        assertEquals(2, Collections.frequency(calls, "success"));
    }

    @Test
    public void theHistoryListStopsFollowingItsSongsOnceItsViewIsGone() throws InterruptedException {
        MyApplication app = MyApplication.getInstance();
        AppDatabase database = AppDatabase.getInstance(app);
        // A list of type "4", the type used for history in PlayerServiceTest.
        long history = database.createdCollectListDao().insert(
                new CreatedCollectlistEntity(new Date(), "Heard", "", "", "", 0, "heard", "4"));
        List<Integer> shown = new ArrayList<>();
        CollectPresenter presenter = new CollectPresenter(app);
        presenter.attachView(new MyMusicView() {
            public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> created, List<CreatedCollectlistEntity> local) {
            }

            public void success() {
            }

            public void getCollectItemList(List<CollectListItemEntity> list) {
                // Each emission of the followed list records its size, so shown.size() counts
                // updates.
                shown.add(list.size());
            }

            public void getHistory(CreatedCollectlistEntity entity) {
            }

            public void Error(String msg) {
            }

            public void showLoading(boolean isFirstLoad, String again) {
            }
        });
        presenter.getHistoryCollectItemlist(history);
        // The first emission arrives once the subscription is live.
        Await.until(() -> shown.size() == 1);
        presenter.onStop();
        database.collectListItemDao().upsert(new CollectListItemEntity(new Date(), "Hello", "Adele", "YQHsXMglC9A", "cover", 0, history));
        // Io threads are real threads, so a fixed wait gives them time before the check; nothing
        // signals that no work followed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The insert after onStop must not be reflected in the list's stream_count.
        assertEquals(0, database.createdCollectListDao().getItemById(history).getStream_count());
    }

    @Test
    public void anImportedPlaylistThatRepeatsASongKeepsTheSongsAfterIt() {
        AppDatabase database = AppDatabase.getInstance(MyApplication.getInstance());
        long imported = database.createdCollectListDao().insert(
                new CreatedCollectlistEntity(new Date(), "Imported", "", "", "", 0, "PLimported", "0"));
        new CollectPresenter(MyApplication.getInstance())
                .insertPlaylistItem(imported, Arrays.asList(song("YQHsXMglC9A"), song("YQHsXMglC9A"), song("KAca7KQ9p-A")));
        Await.until(() -> database.collectListItemDao().getNumberOfVideolist(imported) == 2);
    }

    private static PlaylistItem song(String videoId) {
        // A minimal item: only the title, set to the id, and the video id.
        return new PlaylistItem().setSnippet(new PlaylistItemSnippet().setTitle(videoId))
                .setContentDetails(new PlaylistItemContentDetails().setVideoId(videoId));
    }

    private static List<String> titles(List<CreatedCollectlistEntity> playlists) {
        List<String> titles = new ArrayList<>();
        for (CreatedCollectlistEntity playlist : playlists) titles.add(playlist.getTitle());
        return titles;
    }
}
