/*
 * Checks list screens that CommonActivity hosts, chosen by its int extras. The tests cover paging
 * to the last page, a singers list that stops requesting after its end, and the error layout with
 * tap-to-retry. They also cover the empty layout for a new user's playlist, rows surviving a
 * remade view, and a refresh answered with an empty RankModel. The Screens helpers start
 * activities, count rows, scroll and wait. Tests that need a fault swap shared state (the
 * RetrofitHelper's service or the server address property) and restore it in finally so later
 * tests see the normal setup.
 */
package com.project.gugu.music.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.RetrofitHelper;
import com.project.gugu.music.service.RetrofitService;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.ui.activity.CommonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static com.project.gugu.music.Screens.rows;
import static com.project.gugu.music.Screens.scrollToEnd;
import static com.project.gugu.music.Screens.shown;
import static com.project.gugu.music.Screens.start;
import static com.project.gugu.music.Screens.texts;
import static com.project.gugu.music.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListStatesTest {
    @BeforeClass
    public static void server() {
        // before the app starts: its start calls the server
        StandInServer.start();
    }

    /**
     * Each screen here goes through CommonActivity; fragmentType picks the list and type its
     * variant.
     */
    private static Activity open(int fragmentType, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        return start(CommonActivity.class, intent.putExtra("fragmentType", fragmentType).putExtra("type", type));
    }

    @Test
    public void loadMoreUntilTheLastPage() {
        // the app's start loads the YouTube keys
        waitFor(() -> MyApplication.getInstance().getGoogleApiKeyModel() != null);
        // The first page shows 25 rows, and one scroll to the end loads more; a second scroll at
        // the last page adds nothing and leaves the footer text.
        Activity hot = open(7, MusicFragment.HOT_TOP);
        assertEquals(25, rows(hot));
        scrollToEnd(hot);
        waitFor(() -> rows(hot) > 25);
        int all = rows(hot);
        scrollToEnd(hot);
        assertEquals(all, rows(hot));
        assertTrue(texts(hot.findViewById(R.id.recycler_view)).contains("No more data"));
    }

    @Test
    public void singersListEndsAfterItsLastPage() throws Exception {
        // each singers request the app sends from here on is counted, then sent as before
        Field field = RetrofitHelper.class.getDeclaredField("server");
        field.setAccessible(true);
        RetrofitHelper helper = RetrofitHelper.getInstance(RuntimeEnvironment.getApplication());
        RetrofitService server = (RetrofitService) field.get(helper);
        AtomicInteger requests = new AtomicInteger();
        // A dynamic proxy counts getSingerResult calls and forwards every call, with its
        // arguments, to the saved service.
        field.set(helper, Proxy.newProxyInstance(RetrofitService.class.getClassLoader(), new Class<?>[]{RetrofitService.class}, (proxy, method, args) -> {
            if (method.getName().equals("getSingerResult")) requests.incrementAndGet();
            return method.invoke(server, args);
        }));
        try {
            Activity singers = open(6, 0);
            // The first page has 15 rows; the scroll's request returns nothing more, so the footer
            // shows and the row count stays at 15.
            assertEquals(15, rows(singers));
            scrollToEnd(singers);
            waitFor(() -> texts(singers.findViewById(R.id.recycler_view)).contains("No more data"));
            scrollToEnd(singers);
            waitFor(() -> true);
            // Two requests in all, the first page and the one that found no more; the scroll after
            // the footer sends none.
            assertEquals(2, requests.get());
            assertEquals(15, rows(singers));
        } finally {
            // Puts the unwrapped service back even if an assertion failed.
            field.set(helper, server);
        }
    }

    @Test
    public void failedRequestShowsTheErrorLayoutAndTappingItRetries() {
        // start returns the address in use, kept here to restore the setting afterwards.
        String server = StandInServer.start();
        // The screen is opened while the setting points at an address where the request fails.
        System.setProperty(StandInServer.SETTING, "http://127.0.0.1:1");
        Activity ranks;
        try {
            ranks = open(1, 0);
            waitFor(() -> shown(ranks, R.id.ll_error));
        } finally {
            // Restored before the tap, so the retry reaches the server and loads the 3 rows
            // checked below.
            System.setProperty(StandInServer.SETTING, server);
        }
        ranks.findViewById(R.id.ll_error).performClick();
        assertEquals(3, rows(ranks));
    }

    @Test
    public void newUsersEmptyPlaylistShowsTheEmptyLayout() {
        Map<String, String> params = new HashMap<>();
        params.put("token", "ui-test-token");
        params.put("platform", "google");
        // Logs in as a new user and takes the id of that user's favourites list; blockingFirst
        // waits on the test thread for the first answer.
        String favorite = new DataManager(RuntimeEnvironment.getApplication()).login(params).blockingFirst().getData().getFavoriteMusic();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        // fragmentType 2 with a rankId opens that playlist, which a new user has left empty.
        Activity playlist = start(CommonActivity.class, intent.putExtra("fragmentType", 2).putExtra("rankId", favorite));
        waitFor(() -> shown(playlist, R.id.ll_empty));
    }

    @Test
    public void aScreenWhoseViewIsMadeAgainShowsItsRows() {
        CommonActivity ranks = (CommonActivity) open(1, 0);
        assertEquals(3, rows(ranks));
        // as leaving and coming back by the back stack does: the view goes, a new one is made
        FragmentManager manager = ranks.getSupportFragmentManager();
        Fragment page = manager.findFragmentById(android.R.id.content);
        // Detaching drops the fragment's view and attaching makes a new one; commitNow applies
        // each step at once, so the count below reads the new view.
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
        assertEquals(3, rows(ranks));
    }

    @Test
    public void aRefreshAnsweredWithNoListKeepsTheRowsAndStopsTheSpinner() {
        CommonActivity ranks = (CommonActivity) open(1, 0);
        assertEquals(3, rows(ranks));
        CheckMoreRankFragment page = (CheckMoreRankFragment) ranks.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The spinner is set on as a pull would set it.
        page.mRefreshLayout.setRefreshing(true);
        // Calls the view's callback directly with a RankModel that carries no list; the screen
        // must stop the spinner and keep its 3 rows, not clear them.
        page.getPresenter().getView().onRankResult(new RankModel());
        assertFalse(page.mRefreshLayout.isRefreshing());
        assertEquals(3, rows(ranks));
    }
}
