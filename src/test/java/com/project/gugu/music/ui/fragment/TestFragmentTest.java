/*
 * Starts MainActivity on a screen 2000dp tall (the h2000dp qualifier), so more of the discovery
 * grid is laid out at once. The test checks the tabs, and the banner filled from the database and
 * kept in preferences. It also checks the header and singer cells and the hot playlists. Finally
 * it checks that a refresh replaces the playlists without adding rows and ends on the no-more
 * footer.
 */
package com.project.gugu.music.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import static com.project.gugu.music.Screens.rows;
import static com.project.gugu.music.Screens.scrollToEnd;
import static com.project.gugu.music.Screens.texts;
import static com.project.gugu.music.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TestFragmentTest {
    @BeforeClass
    public static void server() {
        // before the app starts: its start calls the server
        StandInServer.start();
    }

    @Test
    public void launcherShowsTabsAndDiscoveryFilledFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab);
        // Tabs are added after setup, so the test waits for all three.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Discovery", tabs.getTabAt(0).getText());
        View banner = activity.findViewById(R.id.banner);
        // the database's slideshows, kept for the next start
        waitFor(() -> texts(banner).contains("Mira Sol - Morning Run"));
        // The same banner data is kept under the preference "banner_data".
        assertTrue(PreferencesUtils.getString(activity, "banner_data", "").contains("Mira Sol - Morning Run"));
        TestFragment discovery = (TestFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(5, discovery.indicatorLayout.getChildCount());
        // two headers, six singers, the hot playlists
        RecyclerView grid = discovery.mRecyclerView;
        // Positions 0 and 7 are the headers and 1 to 6 the singers, so 8 rows plus 13 playlist
        // rows make 21. The wait also needs singer cell 6 bound with its one text.
        waitFor(() -> rows(activity) == 8 + 13 && grid.findViewHolderForAdapterPosition(6) != null
                && texts(grid.findViewHolderForAdapterPosition(6).itemView).size() == 1);
        for (int i = 1; i <= 6; i++) {
            assertEquals(1, texts(grid.findViewHolderForAdapterPosition(i).itemView).size());
        }
        assertTrue(texts(grid).contains("Hot playlists"));
        // refresh replaces the playlists; at the last page the footer says there is no more
        discovery.mRefreshLayout.setRefreshing(true);
        // setRefreshing(true) alone does not call the refresh listener, so onRefresh is called
        // directly.
        discovery.onRefresh();
        waitFor(() -> !discovery.mRefreshLayout.isRefreshing());
        // Still 21 rows: the refreshed playlists replace the old ones rather than being appended.
        assertEquals(8 + 13, rows(activity));
        // The refreshed page is the last one, so scrolling to the end shows the footer instead of
        // loading more.
        scrollToEnd(activity);
        assertTrue(texts(grid).contains("No more data"));
    }
}
