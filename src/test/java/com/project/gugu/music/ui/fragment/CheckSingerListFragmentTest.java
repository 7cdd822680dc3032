/*
 * Covers the singer page: CheckSingerListFragment opened in CommonActivity with fragment type 4
 * and a singer name, holding a songs tab and a playlists tab as child fragments. The tests read
 * rows straight from the view tree, page both tabs by simulating a drag to the end, check the
 * empty state, check what a song tap hands to the player, and follow a playlist into
 * PlaylistFragment with its swipe menu and paging. The shown helper gathers the texts of visible
 * TextViews with one id, and tap climbs from a matching text up to the nearest view with a click
 * listener.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.Screens;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.dialog.DownloadDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckSingerListFragmentTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void bothTabsListTheSearchAndPage() {
        CheckSingerListFragment page = open("Mira Sol");
        CheckMoreVideoFragment songs = tab(page, CheckMoreVideoFragment.class);
        CheckMorePlaylistFragment playlists = tab(page, CheckMorePlaylistFragment.class);
        // Each tab loads on its own, so the wait covers both before asserting their order.
        Await.until(() -> shown(songs, R.id.text_title).size() == 2 && shown(playlists, R.id.text_playlist_name).size() == 2);
        assertEquals(Arrays.asList("Morning Run", "Neon Sky"), shown(songs, R.id.text_title));
        assertEquals(Arrays.asList("Hot Top", "New Top"), shown(playlists, R.id.text_playlist_name));

        // Each drag to the end asks its tab for the next page, growing each list from 2 to 3 rows.
        scrollToEnd(songs.mRecyclerView);
        scrollToEnd(playlists.mRecyclerView);
        Await.until(() -> shown(songs, R.id.text_title).size() == 3 && shown(playlists, R.id.text_playlist_name).size() == 3);
        assertEquals("Kite Hill", shown(songs, R.id.text_title).get(2));
        assertEquals("Mira Sol Essentials", shown(playlists, R.id.text_playlist_name).get(2));
    }

    @Test
    public void aSearchThatFindsNothingShowsTheEmptyState() {
        CheckSingerListFragment page = open("Nobody Sings This");
        // Because shown collects only TextViews, this waits for one visible TextView with the
        // ll_empty id in each tab.
        Await.until(() -> shown(tab(page, CheckMoreVideoFragment.class), R.id.ll_empty).size() == 1
                && shown(tab(page, CheckMorePlaylistFragment.class), R.id.ll_empty).size() == 1);
    }

    @Test
    public void aSongPlaysTheFoundSongsFromIt() throws Exception {
        CheckMoreVideoFragment songs = tab(open("Mira Sol"), CheckMoreVideoFragment.class);
        Await.until(() -> shown(songs, R.id.text_title).contains("Neon Sky"));
        tap(songs, "Neon Sky");
        // what the fragment handed NavigationHelper.playVideoOnline
        Field playlist = BaseFragment.class.getDeclaredField("playlist"), index = BaseFragment.class.getDeclaredField("playlistIndex");
        playlist.setAccessible(true);
        index.setAccessible(true);
        List<CurrentPlayListModel> queue = (List<CurrentPlayListModel>) playlist.get(songs);
        // The queue holds both found songs, and index 1 points at Neon Sky, the second, which was
        // the one tapped.
        assertEquals(2, queue.size());
        assertEquals("Morning Run", queue.get(0).getTitle());
        assertEquals(1, index.getInt(songs));
        assertEquals("TddB-XhkAS1", queue.get(1).getVideoId());
        assertEquals("Mira Sol", queue.get(1).getChannelTitle());
    }

    @Test
    public void aPlaylistOpensItsSongsWhichPage() {
        CheckSingerListFragment page = open("Mira Sol");
        CheckMorePlaylistFragment playlists = tab(page, CheckMorePlaylistFragment.class);
        Await.until(() -> shown(playlists, R.id.text_playlist_name).contains("Hot Top"));
        tap(playlists, "Hot Top");
        // The tap starts an activity, and its intent is replayed into a CommonActivity below to
        // open the playlist's songs.
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("Hot Top", intent.getStringExtra("title"));

        CommonActivity activity = Screens.start(CommonActivity.class, intent);
        PlaylistFragment songs = (PlaylistFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView.Adapter rows = songs.mRecyclerView.getOriginAdapter();
        // The first page of the playlist gives 25 rows.
        Await.until(() -> rows.getItemCount() == 25);
        // the row menu: Add opens the collect dialog, Download the download dialog
        Screens.swipeMenu(songs.mRecyclerView, 0).performClick();
        // The Add item's dialog must already be showing when the click returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CollectDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.swipeMenu(songs.mRecyclerView, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        // Reaching the end requests the next page of the playlist.
        scrollToEnd(songs.mRecyclerView);
        Await.until(() -> rows.getItemCount() == 29); // the deleted video is dropped
        // A further drag once no pages remain shows the load_more_end text; NO_ID matches that
        // TextView, which has no id of its own.
        scrollToEnd(songs.mRecyclerView);
        assertTrue(shown(songs, View.NO_ID).contains(activity.getString(R.string.load_more_end)));
    }

    /**
     * Fragment type 4 with a singerName extra makes CommonActivity put CheckSingerListFragment in
     * its content frame, where it is looked up.
     */
    static CheckSingerListFragment open(String singer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("fragmentType", 4).putExtra("singerName", singer);
        CommonActivity activity = Screens.start(CommonActivity.class, intent);
        return (CheckSingerListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Compares exact classes, so a subclass of the requested type is not returned; a missing tab
     * fails the test with an AssertionError.
     */
    static <T extends Fragment> T tab(CheckSingerListFragment page, Class<T> type) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == type) return type.cast(fragment);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The user drags the list to its end. */
    static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last row, idles so layout happens, then calls the scroll callbacks
        // directly, as a real drag would, so that the list's load-more check runs.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
    }

    /** The user taps the row that shows the text. */
    static void tap(Fragment fragment, String text) {
        // If no shown TextView matches, find returns null and the loop below throws, failing the
        // test.
        View view = find(fragment.getView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // Searches depth-first in child order and returns the first match; hidden views are
        // skipped through isShown.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof check in the loop condition makes a plain view run the loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the shown views with the id. */
    static List<String> shown(Fragment fragment, int id) {
        List<String> texts = new ArrayList<>();
        collect(fragment.getView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // A view is checked before its children, so texts come out in pre-order, top to bottom of
        // the tree.
        if (view instanceof TextView && view.getId() == id && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
