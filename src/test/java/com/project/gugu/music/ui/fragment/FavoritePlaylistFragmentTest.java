/*
 * Drives MainActivity under Robolectric to check the favourites and history pages of its pager.
 * One song is saved into the history list, and the test adds it to the favourites through the
 * history row's swipe menu. A second add of the same song is refused. It then opens the download
 * dialog and deletes the row from the favourites' swipe menu. Each step is checked both on screen
 * (rows, toasts, dialogs) and in the app database through the two DAOs. Await.until polls because
 * saves, loads and deletes land after the call or click that starts them.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.Screens;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.dialog.DownloadDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritePlaylistFragmentTest {
    @BeforeClass
    public static void server() {
        // Started once for the class, before the test builds its first MainActivity.
        StandInServer.start();
    }

    @Test
    public void pagesShowTheirSongsAndTheSwipeMenusAddRefuseDeleteAndDownload() {
        MyApplication app = MyApplication.getInstance();
        CreatedCollectListDao lists = AppDatabase.getInstance(app).createdCollectListDao();
        CollectListItemDao items = AppDatabase.getInstance(app).collectListItemDao();
        // the first start makes the favourites and history lists
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The two lists are only there some time after that first start, so the test polls until
        // both ids are positive.
        Await.until(() -> lists.getIdOfPlaylist(CollectPresenter.MY_FAVORITE, "tryout", "0") > 0
                && lists.getIdOfPlaylist(CollectPresenter.MY_HISTORY_PLAY, "tryout", "4") > 0);
        long favourites = lists.getIdOfPlaylist(CollectPresenter.MY_FAVORITE, "tryout", "0");
        long history = lists.getIdOfPlaylist(CollectPresenter.MY_HISTORY_PLAY, "tryout", "4");
        // Seeds the history list with one song so the history page has a row to swipe, while the
        // favourites list stays empty.
        new CollectPresenter(app).saveItemList("Hello", "Adele", "YQHsXMglC9A", "cover", "", "", 0, history);
        Await.until(() -> items.getNumberOfVideolist(history) == 1);

        // A fresh activity, so both pages load the lists as they now stand in the database.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pages are looked up by pager position, 1 for favourites and 2 for history, and exist
        // only once the pager has made them.
        Await.until(() -> page(activity, 2) != null);
        Fragment favouritePage = page(activity, 1);
        Fragment historyPage = page(activity, 2);
        Await.until(() -> rows(historyPage) == 1);
        assertEquals("Hello", ((TextView) list(historyPage).getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        // With no songs in favourites, its page holds the empty layout; the delete at the end
        // waits for it to come back.
        assertNotNull(favouritePage.getView().findViewById(R.id.ll_empty));

        // add: the collect dialog lists the favourites, a pick puts the song there
        Screens.swipeMenu(list(historyPage), 0).performClick();
        // Swipe item 0 on a history row opens the collect dialog, and the pick adds the song to
        // favourites.
        pickFavourites();
        Await.until(() -> rows(favouritePage) == 1);
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // The same song again: the dialog still offers favourites, but the save is refused with
        // the "existed" toast and the count stays at 1.
        Screens.swipeMenu(list(historyPage), 0).performClick();
        pickFavourites();
        Await.until(() -> app.getString(R.string.collect_item_existed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, items.getNumberOfVideolist(favourites));

        // On the favourites page, swipe item 2 opens the download dialog and item 1 deletes the
        // row.
        Screens.swipeMenu(list(favouritePage), 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);

        Screens.swipeMenu(list(favouritePage), 1).performClick();
        Await.until(() -> app.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast()));
        Await.until(() -> favouritePage.getView().findViewById(R.id.ll_empty) != null);
        assertEquals(0, items.getNumberOfVideolist(favourites));
        // The delete removes the song from favourites only; the history list keeps its copy.
        assertEquals(1, items.getNumberOfVideolist(history));
    }

    private static Fragment page(MainActivity activity, int position) {
        // The tag that the support library's FragmentPagerAdapter gives the page it made for this
        // position of R.id.pager.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static int rows(Fragment page) {
        // Counts the child views the RecyclerView has laid out, not adapter items; a page without
        // the list yet counts as 0.
        return list(page) == null ? 0 : list(page).getChildCount();
    }

    private static void pickFavourites() {
        // The collect dialog's content view holds the list of choices as its first child.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Exactly one choice is expected, the favourites list, so position 0 below is that list.
        Await.until(() -> choices.getCount() == 1);
        choices.performItemClick(null, 0, 0);
    }
}
