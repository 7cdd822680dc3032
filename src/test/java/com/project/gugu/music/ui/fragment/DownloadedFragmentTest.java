/*
 * Exercises the downloads screen and a local playlist, starting before each test from one song
 * downloaded from StandInServer and an empty local playlist named Offline. The first test taps the
 * row and checks that the player gets the file path, adds the song to the playlist through the
 * swipe menu, deletes it together with its file, then downloads again to see the playlist entry
 * point at the new file. The second test links the download to the playlist directly and checks
 * that removing it from LocalListFragment leaves the file in place.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.Screens;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.database.stream.model.LocalPlaylistStreamEntity;
import com.project.gugu.music.service.download.AriaOnRobolectric;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.ui.activity.DownloadActivity;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.base.ViewHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {
    private MyApplication app;
    private AppDatabase database;
    /**
     * Where the download is expected in the app's files directory, named by the video id.
     */
    private File file;
    /**
     * The Offline playlist's row id returned by insert, used for every lookup of that playlist.
     */
    private long local;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    // a song downloaded from the stand-in server, and an empty local playlist
    @Before
    public void downloadASong() {
        app = MyApplication.getInstance();
        database = AppDatabase.getInstance(app);
        // The download library must be prepared for the app before download runs.
        AriaOnRobolectric.before(app);
        download();
        file = new File(app.getFilesDir(), "gl1aHhXnN1k.wav");
        local = database.createdCollectListDao().insert(new CreatedCollectlistEntity(new Date(), "Offline", "", "", "", 0, "l1", "5"));
    }

    private void download() {
        // The media URL comes from DataManager.getVideoInfo, blocking for its first emission.
        String url = new DataManager(app).getVideoInfo("gl1aHhXnN1k").blockingFirst().getUrl();
        DownloadHelper.getInstance(app).download(new CurrentPlayListModel("thank u, next", "Ariana Grande", "gl1aHhXnN1k", "", -1, 0), url);
        // Waits for exactly one downloaded row; when this runs again in the first test the count
        // returns to one only because the earlier row was deleted.
        Await.until(() -> database.downloadedStreamDao().getDownloadedNumber() == 1);
    }

    @Test
    public void aTapPlaysTheFileASwipeAddsToALocalPlaylistOrDeletesWithTheFile() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        BaseFragment<?, ?> downloads = (BaseFragment<?, ?>) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getChildCount() == 1);

        // a tap hands the player the songs, the tapped one to play from its file
        ((ViewHolder) list.findViewHolderForAdapterPosition(0)).getConvertView().performClick();
        Field playlist = BaseFragment.class.getDeclaredField("playlist");
        playlist.setAccessible(true);
        // The first queued song carries the downloaded file's path, so playback starts from the
        // file.
        assertEquals(file.getPath(), ((List<CurrentPlayListModel>) playlist.get(downloads)).get(0).getVideoPath());

        Screens.swipeMenu(list, 0).performClick();
        // The first swipe item opens a dialog whose content is a ListView of local playlists; here
        // its only entry is Offline.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Await.until(() -> choices.getCount() == 1);
        // Selecting position 0 adds the song to Offline, whose stream count then becomes 1.
        choices.performItemClick(null, 0, 0);
        Await.until(() -> database.createdCollectListDao().getItemById(local).getStream_count() == 1);

        // The second swipe item deletes the download: the row goes, the file is removed and the
        // downloaded count falls to 0.
        Screens.swipeMenu(list, 1).performClick();
        Await.until(() -> list.getChildCount() == 0);
        assertFalse(file.exists());
        assertEquals(0, database.downloadedStreamDao().getDownloadedNumber());

        // downloaded again: the local playlist's song is the new download
        download();
        // The playlist entry survived the deletion, and after the new download its local URL is
        // the file path again.
        assertEquals(file.getPath(), database.localPlaylistStreamDao().getLocalStreamsOf(local).blockingFirst().get(0).getLocalUrl());
    }

    @Test
    public void aLocalPlaylistListsItsSongsAndASwipeRemovesOne() {
        // The uid of the download made during setup.
        long uid = database.downloadedStreamDao().getDownloadedInfos().blockingFirst().get(0).getUid();
        // Links that download to Offline directly, at index 0, without going through the swipe
        // dialog.
        database.localPlaylistStreamDao().silentInsertInternal(new LocalPlaylistStreamEntity(local, uid, new Date(), 0));
        AppCompatActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // commitNow swaps in LocalListFragment synchronously, so its list can be looked up on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, LocalListFragment.newInstance("Offline", local)).commitNow();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getChildCount() == 1);

        // On this screen the second swipe item removes the song from the playlist only; the file
        // still exists afterwards.
        Screens.swipeMenu(list, 1).performClick();
        Await.until(() -> list.getChildCount() == 0);
        assertEquals(0, database.localPlaylistStreamDao().getPlaylistStreamCount(local));
        assertTrue(file.exists());
    }
}
