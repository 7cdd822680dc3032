/*
 * Checks how native ad rows are mixed into the downloads list: over 17 downloaded songs, ads
 * appear at adapter positions 2 and 10, taps on song rows after them still play the right song,
 * and an ad slot beyond the list when the ads arrive stays unused. The AdsOff application
 * subclass, selected per test through @Config, turns isAdEnable off so the list keeps exactly the
 * song rows. Each test seeds the database, waits for the list, then advances the main looper by
 * AdLoader.LOAD_MILLIS so pending ad loads complete. Rows are read through their ViewHolders after
 * being scrolled into view, and a tap is judged by the playlist and index that BaseFragment holds
 * afterwards.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.Screens;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.stream.model.DownloadedStreamEntity;
import com.project.gugu.music.service.database.stream.model.StreamEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.DownloadActivity;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.base.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentAdsTest {
    /**
     * Row count with ads off; with ads on the list is expected to grow to SONGS + 2.
     */
    private static final int SONGS = 17;

    /** The app with its ad switch off. */
    public static class AdsOff extends MyApplication {
        @Override
        public boolean isAdEnable() {
            return false;
        }
    }

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void adRowsComeAtTheirSlotsAndATapAfterThemPlaysTheTappedSong() throws Exception {
        AppCompatActivity activity = openDownloads();
        RecyclerView.Adapter<?> adapter = ((SwipeMenuRecyclerView) activity.findViewById(R.id.recycler_view)).getOriginAdapter();
        // Advances the main looper's clock by the ad load time so that the ads' delayed delivery
        // runs now.
        ShadowLooper.idleMainLooper(AdLoader.LOAD_MILLIS, TimeUnit.MILLISECONDS);
        Await.until(() -> adapter.getItemCount() == SONGS + 2);
        assertEquals("Ad 1", text(activity, 2));
        assertEquals("Ad 2", text(activity, 10));
        // Position 3 has one ad before it, so it maps to song 3 - 1 = 2, and the tap must hand the
        // player Song 2.
        assertEquals("Song 2", tap(activity, 3));
        // slot 18 was past the list when the ads came: the last row is a song
        assertEquals("Song 16", text(activity, 18));
        // Two ads come before position 18, so it maps to song 18 - 2 = 16.
        assertEquals("Song 16", tap(activity, 18));
    }

    @Test
    @Config(application = AdsOff.class)
    public void noAdRowsWhenAdsAreOff() throws Exception {
        AppCompatActivity activity = openDownloads();
        RecyclerView.Adapter<?> adapter = ((SwipeMenuRecyclerView) activity.findViewById(R.id.recycler_view)).getOriginAdapter();
        ShadowLooper.idleMainLooper(AdLoader.LOAD_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(SONGS, adapter.getItemCount());
        // With no ads, positions map straight to songs: 2 is Song 2 and 3 is Song 3.
        assertEquals("Song 2", text(activity, 2));
        assertEquals("Song 3", tap(activity, 3));
    }

    // the downloads screen over SONGS downloaded songs, "Song 0" the newest (listed first)
    private static AppCompatActivity openDownloads() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Clearing every table first makes the count exactly SONGS whatever earlier tests
        // inserted.
        db.clearAllTables();
        // Counting down makes Song 0 the last insert, which is the one the downloads list shows
        // first.
        for (int i = SONGS - 1; i >= 0; i--) {
            // Each downloaded row points at a real file, created empty in the temp directory.
            File file = File.createTempFile("song", ".m4a");
            // The stream row's generated uid links the downloaded row to it.
            long uid = db.streamDao().insert(new StreamEntity("v" + i, "http://127.0.0.1/song/" + i, "Song " + i, "Singer", ""));
            db.downloadedStreamDao().insert(new DownloadedStreamEntity(uid, file.getPath(), file.getName(), "1", "2020-01-01"));
        }
        AppCompatActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        SwipeMenuRecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getOriginAdapter().getItemCount() == SONGS);
        return activity;
    }

    // the row at the position, scrolled into view
    private static ViewHolder row(AppCompatActivity activity, int position) {
        SwipeMenuRecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        // The holder exists only once the scrolled-to row is laid out, so this waits until it is
        // bound.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String text(AppCompatActivity activity, int position) {
        ViewHolder row = row(activity, position);
        // Ad rows use a UnifiedNativeAdView as their view, and their text is read from its
        // headline view instead of text_title.
        if (row.getConvertView() instanceof UnifiedNativeAdView) {
            return ((TextView) ((UnifiedNativeAdView) row.getConvertView()).getHeadlineView()).getText().toString();
        }
        return ((TextView) row.getView(R.id.text_title)).getText().toString();
    }

    // taps the row and answers the title of the song the tap hands to the player
    @SuppressWarnings("unchecked")
    private static String tap(AppCompatActivity activity, int position) throws Exception {
        row(activity, position).getConvertView().performClick();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Field playlist = BaseFragment.class.getDeclaredField("playlist");
        Field index = BaseFragment.class.getDeclaredField("playlistIndex");
        playlist.setAccessible(true);
        index.setAccessible(true);
        // The title at playlistIndex in the playlist is the song the player was asked to start.
        return ((List<CurrentPlayListModel>) playlist.get(fragment)).get(index.getInt(fragment)).getTitle();
    }
}
