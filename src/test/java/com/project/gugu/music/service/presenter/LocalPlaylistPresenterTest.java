/*
 * Checks LocalPlaylistPresenter on a playlist of three songs. The test reverses their order,
 * deletes the first one, and then moves the playlist itself within the list of playlists. The
 * items are inserted by upsert with indexes 0 to 2. After each presenter call the test polls the
 * DAO until the change shows, because the writes finish asynchronously. The last step checks that
 * reordering playlists leaves the moved playlist's songs in place.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalPlaylistPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void reordersAndDeletesItemsAndReordersPlaylistsKeepingTheirSongs() {
        MyApplication app = MyApplication.getInstance();
        CreatedCollectListDao playlists = AppDatabase.getInstance(app).createdCollectListDao();
        CollectListItemDao items = AppDatabase.getInstance(app).collectListItemDao();
        long first = playlists.insert(new CreatedCollectlistEntity(new Date(), "First", "", "", "", 0, "p1", "0"));
        // A second playlist, so that the last step has another playlist to reorder against.
        long second = playlists.insert(new CreatedCollectlistEntity(new Date(), "Second", "", "", "", 0, "p2", "0"));
        for (String video : new String[]{"a", "b", "c"}) {
            CollectListItemEntity item = new CollectListItemEntity(new Date(), video, "", video, "cover-" + video, 0, first);
            // Indexes follow the letters: a is 0, b is 1 and c is 2, giving the starting order [a,
            // b, c].
            item.setIndex(video.charAt(0) - 'a');
            items.upsert(item);
        }
        LocalPlaylistPresenter presenter = new LocalPlaylistPresenter(app);

        // Copied into a new ArrayList, so reversing it leaves the list the DAO emitted untouched.
        List<CollectListItemEntity> reordered = new ArrayList<>(items.getAllById(first).blockingFirst());
        Collections.reverse(reordered);
        presenter.updatePlaylistIndexs(first, reordered);
        // The ordered query should now return c, b, a, meaning the indexes were reassigned from
        // the order of the list passed in.
        Await.until(() -> videos(items.getOrderedItemOf(first).blockingFirst()).equals("[c, b, a]"));

        // subList(0, 1) holds only c, the first item in the new order. subscribe() starts the
        // returned stream.
        presenter.deletePlaylistItems(items.getOrderedItemOf(first).blockingFirst().subList(0, 1), first).subscribe();
        Await.until(() -> playlists.getItemById(first).getStream_count() == 2);
        List<CollectListItemEntity> left = items.getOrderedItemOf(first).blockingFirst();
        assertEquals("[b, a]", videos(left));
        // The indexes are closed up after the delete: b goes from 1 to 0 and a goes from 2 to 1.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(left.get(0).getIndex(), left.get(1).getIndex()));
        // The cover follows the new first song, so the thumbnail becomes cover-b.
        assertEquals("cover-b", playlists.getItemById(first).getThumbnailURL());

        // Putting second before first should give first the index 1, and its two songs must still
        // be counted afterwards.
        presenter.updatePlaylistEditorIndex(Arrays.asList(playlists.getItemById(second), playlists.getItemById(first)));
        Await.until(() -> playlists.getItemById(first).getIndex() == 1);
        assertEquals(2, items.getNumberOfVideolist(first));
    }

    private static String videos(List<CollectListItemEntity> items) {
        List<String> videos = new ArrayList<>();
        for (CollectListItemEntity item : items) videos.add(item.getVideoId());
        return videos.toString();
    }
}
