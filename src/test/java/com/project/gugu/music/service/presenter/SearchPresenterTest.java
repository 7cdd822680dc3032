/*
 * Checks four parts of SearchPresenter: the saved search history, the hot words loaded into a
 * HotWordAdapter, searching with a sort filter and paging, and rotating search keys. Each test
 * builds its own presenter. History and hot words are read back through the presenter's own read
 * methods. Search results arrive through the SearchView callback.
 */
package com.project.gugu.music.service.presenter;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.HotWordAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.extractor.InfoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void historyKeepsTheSixNewestFirstAndDeletesByPosition() {
        SearchPresenter presenter = new SearchPresenter(MyApplication.getInstance());
        // With nothing saved yet the history reads as null, not as an empty list.
        assertNull(presenter.readHistory());
        // Seven saves with only six kept and the newest first, so a is pushed out.
        for (String s : new String[]{"a", "b", "c", "d", "e", "f", "g"}) presenter.saveHistory(s);
        assertEquals(Arrays.asList("g", "f", "e", "d", "c", "b"), presenter.readHistory());
        // Deleting position 0 drops g. Saving c again then moves it to the front instead of adding
        // a duplicate, which leaves five entries: c, f, e, d, b.
        presenter.deleteHistory(0);
        presenter.saveHistory("c");
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), presenter.readHistory());
    }

    @Test
    public void hotWordsComeFromTheDatabaseIntoTheAdapter() {
        MyApplication app = MyApplication.getInstance();
        SearchPresenter presenter = new SearchPresenter(app);
        // A mutable list holding one stale word that the load should replace. The adapter is built
        // on this same list.
        List<String> words = new ArrayList<>(Arrays.asList("stale"));
        HotWordAdapter adapter = new HotWordAdapter(app, words, new RecyclerView(app));
        // A one-element array, so the anonymous observer can set a flag that the lambda below
        // reads.
        boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        presenter.getHotWordFromFirebase(words, adapter);
        Await.until(() -> changed[0]);
        // After the load there are 13 words, the stale entry is gone and the first three come in
        // stored order. readHotWord returns the same list.
        assertEquals(13, adapter.getItemCount());
        assertEquals(Arrays.asList("summer rain", "silver line", "midnight tea"), words.subList(0, 3));
        assertEquals(words, presenter.readHotWord());
    }

    @Test
    public void searchUsesItsSortFilterAndKnowsTheLastPage() {
        List<List<InfoItem>> pages = new ArrayList<>();
        SearchPresenter presenter = new SearchPresenter(MyApplication.getInstance());
        presenter.attachView(new SearchView() {
            public void onSearchVideoForResult(List<InfoItem> infoItemList, String nextPageUrl) {
                pages.add(infoItemList);
            }

            public void onSearchPlaylistForResult(List<InfoItem> infoItemList, String nextPageUrl) {
            }

            public void onError() {
            }

            public void onSearchForKeyword(List<String> infoItemList) {
            }
        });
        presenter.search("Mira Sol", new String[]{"videos"}, "upload_date");
        // The sort filter is kept on the presenter as soon as search is called, before any result
        // arrives.
        assertEquals("upload_date", presenter.sortFilter);
        Await.until(() -> pages.size() == 1);
        // The first page came with a next page, so hasMoreItems is true.
        assertTrue(presenter.hasMoreItems());

        // A query whose results fit on one page, after which hasMoreItems turns false.
        presenter.search("Ariana Grande", new String[]{"videos"}, "upload_date");
        Await.until(() -> pages.size() == 2);
        assertEquals("thank u, next", pages.get(1).get(0).getName());
        assertFalse(presenter.hasMoreItems()); // one page only
    }

    @Test
    public void keyRotationGoesOnWhenAKeyIsAddedMidRound() {
        // Starts with two keys, and two more are added after the first request, in the middle of
        // the rotation.
        GoogleApiKeyModel model = new Gson().fromJson("{searchVideo:{keys:['k0','k1']}}", GoogleApiKeyModel.class);
        MyApplication.getInstance().setGoogleApiKeyModel(model);
        SearchPresenter presenter = new SearchPresenter(MyApplication.getInstance());
        presenter.searchVideoForResult("a", "");
        model.getSearchVideo().getKeys().addAll(Arrays.asList("k2", "k3"));
        // These five requests run past the original two keys. The test has no assertion, so it
        // passes as long as none of them throws.
        for (int i = 0; i < 5; i++) presenter.searchVideoForResult("a", "");
    }
}
