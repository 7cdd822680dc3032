/*
 * Drives the search screen: it keeps recent queries and hot words as JSON lists in preferences,
 * rotates through search API keys taken from the app's key model, and runs NewPipe searches off
 * the main thread. search() stores the query and filters and starts the first page.
 * loadMoreItems() fetches later pages by URL. Both replace searchDisposable, so only the newest
 * request reaches handleResult or handleNextItems. Those handlers update hasMore and pick the
 * video or playlist callback of SearchView from the content filter.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.history.HistoryRecordManager;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.HotWordAdapter;
import com.project.gugu.music.utils.PreferencesUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.services.youtube.linkHandler.YoutubePlaylistLinkHandlerFactory;
import org.schabi.newpipe.extractor.services.youtube.linkHandler.YoutubeStreamLinkHandlerFactory;

public class SearchPresenter extends BasePresenter<SearchView> {
    /**
     * Values returned by getContentType(); handleResult and handleNextItems compare against the
     * video one to choose which view callback receives the items.
     */
    public static final int CONTENT_TYPE_VIDEOS = 0x100;
    public static final int CONTENT_TYPE_PLAYLISTS = 0x101;
    /**
     * Key put into the search parameters; it keeps its last value, starting with this initial
     * string, whenever the app model is absent or its key list is empty.
     */
    private      String   searchVideoKey    = "YOUR_SEARCH_VIDEO_API_KEY";
    private      String   searchPlaylistKey = "YOUR_SEARCH_PLAYLIST_API_KEY";
    /**
     * Next slot to use in randomIndex_v and randomIndex_p; 0 means the next call starts a new
     * round with a fresh shuffle.
     */
    private      int      currentIndex_v    = 0;
    private      int      currentIndex_p    = 0;


    /**
     * Query of the previous search; search() moves the old searchString here, and handleResult
     * then sets it to the query just answered.
     */
    protected String  lastSearchedString;
    /**
     * Whether another page can be requested; startLoading resets it to true and each result sets
     * it from its next page information.
     */
    private   boolean hasMore           = true;

    /**
     * Sets up the state the other methods rely on: Gson for the stored lists, the empty shuffle
     * lists, the history database manager and a default sort of relevance, which search()
     * overwrites.
     */
    public SearchPresenter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        gson = new Gson();
        randomIndex_v = new ArrayList<>();
        randomIndex_p = new ArrayList<>();
        historyRecordManager = new HistoryRecordManager(mContext);
        sortFilter = "relevance";

    }

    /**
     * Picks the next video search key from the app's key model and assembles parameters for one
     * page of 15 video results at the given page token.
     */
    public void searchVideoForResult(String searchString,String pageToken) {
        GoogleApiKeyModel model = MyApplication.getInstance().getGoogleApiKeyModel();
        if (model != null) {
            List<String> keys;
            keys = model.getSearchVideo().getKeys();
            if (keys.size() > 0) {
                // walk through the configured keys in a freshly shuffled order each round; a key
                // list that has grown or shrunk since the last shuffle starts a new round
                if (currentIndex_v == 0 || randomIndex_v.size() != keys.size()) {
                    currentIndex_v = 0;
                    randomIndex_v.clear();
                    for (int i = 0; i < keys.size(); i++) {
                        randomIndex_v.add(i);
                    }
                    Collections.shuffle(randomIndex_v);
                }

                // Example with three keys: a shuffle of [2,0,1] makes calls one to three use keys
                // 2, 0 and 1; the wrap below then sets the slot to 0, so the fourth call
                // reshuffles.
                int keyIndex = randomIndex_v.get(currentIndex_v);
                if (keyIndex < keys.size()) {
                    searchVideoKey = model.getSearchVideo().getKeys().get(keyIndex);
                    currentIndex_v++;

                    if (currentIndex_v >= keys.size()) {
                        currentIndex_v = 0;
                    }
                }
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("q", searchString);
        params.put("type", "video");
        params.put("part", "snippet");
        params.put("maxResults", "15");
        params.put("pageToken", pageToken);
        params.put("key", searchVideoKey);
    }

    /**
     * Same key rotation as the video search but over the playlist key list, with its own shuffle
     * state so the two rotations never affect each other; the parameters ask for playlists.
     */
    public void searchPlaylstForResult(String searchString,String pageToken) {
        GoogleApiKeyModel model = MyApplication.getInstance().getGoogleApiKeyModel();
        if (model != null) {
            List<String> keys;
            keys = model.getSearchPlaylist().getKeys();
            if (keys.size() > 0) {
                // walk through the configured keys in a freshly shuffled order each round
                if (currentIndex_p == 0 || randomIndex_p.size() != keys.size()) {
                    currentIndex_p = 0;
                    randomIndex_p.clear();
                    for (int i = 0; i < keys.size(); i++) {
                        randomIndex_p.add(i);
                    }
                    Collections.shuffle(randomIndex_p);
                }

                int keyIndex = randomIndex_p.get(currentIndex_p);
                if (keyIndex < keys.size()) {
                    searchPlaylistKey = model.getSearchPlaylist().getKeys().get(keyIndex);
                    currentIndex_p++;

                    if (currentIndex_p >= keys.size()) {
                        currentIndex_p = 0;
                    }
                }
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("q", searchString);
        params.put("type", "playlist");
        params.put("part", "snippet");
        params.put("maxResults", "15");
        params.put("pageToken", pageToken);
        params.put("key", searchPlaylistKey);
    }

    public void searchForKeyword(String searchString) {
    }

    /**
     * Keeps recent queries newest first, with a repeated query moved to the front rather than
     * stored twice. Example: with [a,b,c,d,e,f], saving c first drops f, then removes c, and
     * stores [c,a,b,d,e].
     */
    public void saveHistory(String searchString) {
        List<String> historyList = readHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // Dropping the oldest entry before the insert keeps a full list at six entries.
        if (historyList.size() == 6) {
            historyList.remove(5);
        }
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).equals(searchString)) {
                historyList.remove(i);
            }
        }
        historyList.add(0, searchString);
        String history = gson.toJson(historyList);
        PreferencesUtils.putString(mContext, "history", history);
    }

    /**
     * Returns null, not an empty list, when nothing has been stored yet, so callers must check for
     * null; otherwise it decodes the stored JSON array into strings.
     */
    public List<String> readHistory() {
        List<String> history = new ArrayList<>();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String historyListString = PreferencesUtils.getString(mContext, "history", "");
        if (historyListString.equals("")) return null;
        history = gson.fromJson(historyListString, type);
        return history;
    }

    /**
     * Position follows readHistory's order; a position outside the list leaves the entries
     * unchanged, but the list is written back either way.
     */
    public void deleteHistory(int position) {
        List<String> historyList = readHistory();
        if (historyList != null && position >= 0 && position < historyList.size()) {
            historyList.remove(position);
        }
        String history = gson.toJson(historyList);
        PreferencesUtils.putString(mContext, "history", history);
    }

    public void saveHotWord(List<String> hotList) {
        String hotWord = gson.toJson(hotList);
        PreferencesUtils.putString(mContext, "hotWord", hotWord);
    }

    public List<String> readHotWord() {
        List<String> hotWord = new ArrayList<>();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String hotWordString = PreferencesUtils.getString(mContext, "hotWord", "");
        if (hotWordString.equals("")) return null;
        hotWord = gson.fromJson(hotWordString, type);
        return hotWord;
    }

    /**
     * Fills the caller's list in place with the child keys of the hot word data, stores it and
     * notifies the adapter, so the adapter must be showing this same list object. A cancelled read
     * is only logged and leaves the list as it was.
     */
    public void getHotWordFromFirebase(List<String> hotList, HotWordAdapter hotWordAdapter) {
        FireBaseHelper.getHotWords(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                hotList.clear();
                for (DataSnapshot keyNode : dataSnapshot.getChildren()) {
                    hotList.add(keyNode.getKey());
                }
                saveHotWord(hotList);
                hotWordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("getHotWordFromFirebase", "onCancelled: " + databaseError);
            }
        });
    }


    /**
     * ********NewPipe
     */
    protected String    searchString;
    protected String[]  contentFilter;
    protected String    sortFilter;
    protected int       serviceId            = 0;
    private   Disposable searchDisposable;
    private   final CompositeDisposable disposables            = new CompositeDisposable();
    private List<Integer> randomIndex_v;
    private List<Integer> randomIndex_p;
    private Gson gson;
    private Context mContext;
    private HistoryRecordManager historyRecordManager;

    /**
     * An empty query returns at once without changing any state. The query is also recorded in the
     * history database; that result is observed on the main thread, and a failure is only printed.
     */
    public void search(final String query, final String[] contentFilter, final String sortFilter) {
        if (DEBUG) Log.d(TAG, "search() called with: query = [" + query + "]");
        if (query.isEmpty()) {
            // Ignore
            return;
        }
        lastSearchedString = this.searchString;
        this.searchString = query;
        this.contentFilter = contentFilter;
        this.sortFilter = sortFilter;
        historyRecordManager.onSearched(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ignored -> { /*successful*/},
                        error -> error.printStackTrace()
                );

        startLoading(false);

    }

    /**
     * Disposes any pending search first, so a slow earlier request cannot deliver stale results.
     * contentFilter must already be set by search(), because the array goes to Arrays.asList. The
     * query runs on an IO thread, and the result or error comes back on the main thread.
     */
    public void startLoading(boolean forceLoad) {
        if (disposables != null) disposables.clear();
        if (searchDisposable != null) searchDisposable.dispose();
        hasMore = true;

        searchDisposable = searchFor(
                serviceId, searchString, Arrays.asList(contentFilter), sortFilter
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResult, this::onError);
    }

    /**
     * Fetches the page at the given URL for the current query and filters, replacing any pending
     * request; hasMore is not reset here but set by handleNextItems.
     */
    public void loadMoreItems(String NextPageUrl) {
        if (searchDisposable != null) searchDisposable.dispose();

        searchDisposable = getMoreSearchItems(
                serviceId, searchString, Arrays.asList(contentFilter), sortFilter, NextPageUrl
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleNextItems, this::onError);
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    /**
     * Wraps SearchInfo.getInfo in fromCallable, so the blocking network fetch runs only on
     * subscription, on the thread chosen by subscribeOn.
     */
    public static Single<SearchInfo> searchFor(
            final int serviceId,
            final String query,
            final List<String> contentFilter,
            final String sortFilter) {
        return Single.fromCallable(()
                -> SearchInfo.getInfo(
                NewPipe.getService(serviceId), NewPipe.getService(serviceId).getSearchQHFactory().
                        fromQuery(query, contentFilter, sortFilter)));

    }

    /**
     * Rebuilds the same query handler as searchFor and asks NewPipe for the items at nextPageUrl,
     * again deferred until subscription.
     */
    public static Single<ListExtractor.InfoItemsPage> getMoreSearchItems(
            final int serviceId,
            final String query,
            final List<String> contentFilter,
            final String sortFilter,
            final String nextPageUrl) {
        return Single.fromCallable(()
                -> SearchInfo.getMoreItems(
                NewPipe.getService(serviceId),
                NewPipe.getService(serviceId).getSearchQHFactory().fromQuery(query, contentFilter, sortFilter),
                nextPageUrl));
    }

    /**
     * Logs to Crashlytics only when the errors are something other than a single
     * NothingFoundException: no errors, or that one error alone, log nothing, while any two errors
     * always log. A null next page URL marks the last page. If no view is attached, the items are
     * dropped.
     */
    public void handleResult(@NonNull SearchInfo result) {
        List<Throwable> errors = result.getErrors();
        if (!errors.isEmpty() &&(errors.size()!=1 || !(errors.get(0) instanceof SearchExtractor.NothingFoundException))) {
            Crashlytics.log("handleResult:"+result.getSearchString());
        }
        lastSearchedString = searchString;
        hasMore = result.getNextPageUrl() != null;

        if (getView() != null){
            if (getContentType() == CONTENT_TYPE_VIDEOS) getView().onSearchVideoForResult(result.getRelatedItems(), result.getNextPageUrl());
            else getView().onSearchPlaylistForResult(result.getRelatedItems(), result.getNextPageUrl());
        }
    }

    /**
     * Same dispatch as handleResult for later pages, but any error at all is logged, and hasMore
     * comes from the page's own next page flag.
     */
    public void handleNextItems(ListExtractor.InfoItemsPage result) {
        if (!result.getErrors().isEmpty()) {
            Crashlytics.log("handleNextItems:"+result.getNextPageUrl());
        }
        hasMore = result.hasNextPage();
        if (getView() != null) {
            if (getContentType() == CONTENT_TYPE_VIDEOS) getView().onSearchVideoForResult(result.getItems(), result.getNextPageUrl());
            else getView().onSearchPlaylistForResult(result.getItems(), result.getNextPageUrl());
        }

    }

    /**
     * Serves failures of both first and later page loads: it passes the error to the base
     * presenter, tells an attached view and records the exception in Crashlytics; it always
     * returns true.
     */
    @Override
    public boolean onError(Throwable e) {
        super.onError(e);
        if (getView() != null) getView().onError();
        Crashlytics.log("searchVideoForResult");
        Crashlytics.logException(e);
        return true;
    }

    /**
     * Returns an empty string, not null, when the URL cannot be parsed as a video link.
     */
    public String getVideoId(String url) {
        String videoId;
        try {
            videoId = YoutubeStreamLinkHandlerFactory.getInstance().getId(url);
        } catch (Exception e) {
            e.printStackTrace();
            videoId = "";
        }
        return videoId;
    }

    /**
     * Playlist counterpart of getVideoId; it also returns an empty string on failure.
     */
    public String getPlaylistId(String url) {
        String playlistId;
        try {
            playlistId = YoutubePlaylistLinkHandlerFactory.getInstance().getId(url);
        } catch (Exception e) {
            e.printStackTrace();
            playlistId = "";
        }
        return playlistId;
    }


    /**
     * Playlists only when the filter array contains the exact entry playlists; anything else,
     * including an empty array, counts as videos.
     */
    private int getContentType() {
        return Arrays.asList(contentFilter).contains("playlists") ? CONTENT_TYPE_PLAYLISTS : CONTENT_TYPE_VIDEOS;
    }
}
