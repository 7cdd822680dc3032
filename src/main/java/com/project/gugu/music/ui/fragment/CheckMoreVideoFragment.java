/*
 * The songs tab: it searches for the keyword from the fragment's arguments and pages through the
 * results. init wires refresh, the load-more footer, the layout manager and the adapter. getData
 * starts a search, and the presenter reports back through the SearchView from creatView to
 * onResult. onResult stores the next page URL, shows the items, picks the success or empty layout
 * and updates the footer. The isLoadMore flag set by onRefresh or onLoadMore decides whether a
 * page replaces the list or is appended. Subclasses change the filter, adapter and showItems.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.CheckMoreVideoAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * The singer page's songs tab: the videos a search for the keyword finds, paged while the search
 * has more. A tap plays the list from that song; the swipe menu adds or downloads one.
 */
public class CheckMoreVideoFragment extends BaseFragment<SearchView, SearchPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    private List<InfoItem> mDatas = new ArrayList<>();
    private CheckMoreVideoAdapter mAdapter;
    private String keyword;
    private String nextPageUrl;

    public static Fragment getInstance(String keyword) {
        return withKeyword(new CheckMoreVideoFragment(), keyword);
    }

    /**
     * Package-private so the playlists tab can set the same argument. Both tabs read it back under
     * "keyword".
     */
    static Fragment withKeyword(Fragment fragment, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before super builds the view. A fragment made without getInstance has no arguments,
        // so this line throws.
        keyword = getArguments().getString("keyword");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        // The same footer is the list's footer row and its load-more view, so the list drives the
        // footer's states.
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Subclasses supply their own adapter through createAdapter.
        mRecyclerView.setAdapter(createAdapter());
    }

    /** The content filter of the search this tab shows. */
    protected String getContentFilter() {
        return "videos";
    }

    protected RecyclerView.Adapter createAdapter() {
        mAdapter = new CheckMoreVideoAdapter(getContext(), mDatas, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<InfoItem>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, InfoItem item, int position) {
                // Rebuilds the shared playlist from every result shown, so playback can continue
                // past the tapped song. For example, tapping the third of ten rows plays index 2
                // of a ten-song list.
                playlist.clear();
                playlistIndex = position;
                for (InfoItem info : mDatas) {
                    // toModel casts each item to StreamInfoItem, so every shown result must be a
                    // stream.
                    playlist.add(toModel(info));
                }
                NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, InfoItem item, int position) {
                return false;
            }
        });
        // The bridge gives two positions: the menu button pressed, which goes to onSongMenu, and
        // the row, which picks the song.
        mAdapter.setMenuItemClickListener(menuBridge ->
                onSongMenu(menuBridge.getPosition(), toModel(mDatas.get(menuBridge.getAdapterPosition()))));
        return mAdapter;
    }

    private CurrentPlayListModel toModel(InfoItem item) {
        // The video id comes from the presenter parsing the item's URL.
        return new CurrentPlayListModel((StreamInfoItem) item, getPresenter().getVideoId(item.getUrl()));
    }

    /** Shows a page of results (a first page replaces the list) and returns how many are shown. */
    protected int showItems(List<InfoItem> items) {
        // isLoadMore is set by onRefresh or onLoadMore just before the request that produced this
        // page.
        if (!isLoadMore) {
            mDatas.clear();
        }
        // The returned count is read from mDatas, the list the adapter was built on.
        mAdapter.addItemList(items);
        return mDatas.size();
    }

    @Override
    public void getData() {
        // Each tab asks for one content filter, sorted by relevance.
        getPresenter().search(keyword, new String[]{getContentFilter()}, "relevance");
    }

    @Override
    public SearchView creatView() {
        return new SearchView() {
            @Override
            public void onSearchVideoForResult(List<InfoItem> infoItemList, String nextPageUrl) {
                // Video and playlist results both go to onResult, because each tab searches with a
                // single filter.
                onResult(infoItemList, nextPageUrl);
            }

            @Override
            public void onSearchPlaylistForResult(List<InfoItem> infoItemList, String nextPageUrl) {
                onResult(infoItemList, nextPageUrl);
            }

            @Override
            public void onError() {
                // On failure the refresh spinner stops and the error layout is shown, and the
                // footer is not updated.
                mRefreshLayout.setRefreshing(false);
                showErrorLayout();
            }

            @Override
            public void onSearchForKeyword(List<String> infoItemList) {
            }
        };
    }

    private void onResult(List<InfoItem> items, String nextPageUrl) {
        // Kept for the next onLoadMore, and each later page overwrites it.
        this.nextPageUrl = nextPageUrl;
        // The empty layout appears only when the total count is zero after this page.
        if (showItems(items) > 0) {
            showSuccessLayout();
        } else {
            showEmptyLayout();
        }
        mRefreshLayout.setRefreshing(false);
        // Passes dataEmpty as false, so when there are no more pages the footer shows its end
        // message. When there are more, the footer hides until the next load.
        mRecyclerView.loadMoreFinish(false, getPresenter().hasMoreItems());
    }

    @Override
    public SearchPresenter creatPresenter() {
        return new SearchPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes the next result replace the list instead of being appended.
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Continues from the stored URL. The result comes back through onResult with isLoadMore
        // set, so it is appended.
        getPresenter().loadMoreItems(nextPageUrl);
    }
}
