/*
 * Drives the app's main screen and checks that each discovery entry point opens a screen showing
 * the expected number of rows. It also checks that the menu opens DownloadActivity. rows, start
 * and waitFor come from Screens. tap clicks a view, takes the intent the activity started and
 * starts that screen. row waits until a list position has a view holder. The calls chain, so a
 * screen opened by one tap becomes the origin for the next.
 */
package com.project.gugu.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.gugu.music.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import standin.StandInServer;

import static com.project.gugu.music.Screens.rows;
import static com.project.gugu.music.Screens.start;
import static com.project.gugu.music.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommonActivityTest {
    @BeforeClass
    public static void server() {
        // before the app starts: its start calls the server
        StandInServer.start();
    }

    /** Taps the view and returns the screen it opens, started as the app starts it. */
    private static Activity tap(Activity from, View view) {
        // performClick returns false when the view has no click listener, so a missing handler
        // fails here.
        assertTrue(view.performClick());
        // getNextStartedActivity gives null if the click started no activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(CommonActivity.class, next);
    }

    /** Taps the list's row at the position. */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A view holder exists only for a laid-out position, so this waits until the list has
        // filled up to that position.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((com.project.gugu.music.ui.base.ViewHolder) list.findViewHolderForAdapterPosition(position)).getConvertView();
    }

    @Test
    public void discoveryRoutesOpenTheirScreensWithTheirLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More than eight rows means the grid up to position 8 is loaded before it is tapped.
        waitFor(() -> rows(main) > 8);
        assertEquals(20, rows(tap(main, main.findViewById(R.id.popular_layout))));
        assertEquals(25, rows(tap(main, main.findViewById(R.id.hot_layout))));
        assertEquals(12, rows(tap(main, main.findViewById(R.id.new_layout))));
        // The rank screen lists 3 ranks, and tapping the first one opens a list of 20 songs.
        Activity ranks = tap(main, main.findViewById(R.id.rank_layout));
        assertEquals(3, rows(ranks));
        assertEquals(20, rows(tap(ranks, row(ranks, 0))));
        // the grid: a playlist, the playlists' "more", a singer, the singers' "more"
        assertEquals(8, rows(tap(main, row(main, 8))));
        // check_more is a view inside the row, so the tap goes to it rather than to the whole row.
        Activity playlists = tap(main, row(main, 7).findViewById(R.id.check_more));
        assertEquals(13, rows(playlists));
        assertEquals(8, rows(tap(playlists, row(playlists, 0))));
        Activity singer = tap(main, row(main, 1));
        // The singer screen is checked by its two tabs instead of by rows.
        assertEquals(2, ((TabLayout) singer.findViewById(R.id.tab)).getTabCount());
        Activity singers = tap(main, row(main, 0).findViewById(R.id.check_more));
        assertTrue(rows(singers) > 6);
    }

    @Test
    public void menuOpensDownloads() {
        // About and Feedback are opened from the menu in their own tests
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the menu handler directly with an item built from the downloads id, without
        // opening the menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.string.menu_downloads));
        Activity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(downloads.findViewById(R.id.recycler_view) != null);
    }
}
