/*
 * Shows the playlist whose id arrives as a string argument in a pull-to-refresh list that loads
 * further pages on scroll. onCreateView reads the id, and init wires the list, adapter and
 * listeners. getData, onRefresh and onLoadMore ask the presenter for a page. The anonymous view's
 * onGetPlaylist replaces or extends mDatas and stores the next page token, with isLoadMore
 * deciding which. A null token marks the last page.
 */
package com.project.gugu.music.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.service.view.NormalPlaylistView;
import com.project.gugu.music.ui.adapter.NormalPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PlaylistFragment extends BaseFragment<NormalPlaylistView, NormalPlaylistPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    private List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();
    private NormalPlaylistAdapter mAdapter;
    /**
     * Replaced in onCreateView by the "playlistId" argument; Bundle.getString gives null if the
     * key is missing.
     */
    private String playlistId = "";
    /**
     * Declared here, so it hides the base class's pageToken. Every request and response in this
     * class uses this copy, which starts empty for the first page.
     */
    private String pageToken = "";

    /**
     * Keeping the id in the arguments Bundle lets it survive the system recreating the fragment.
     */
    public static final Fragment getInstance(String playlistId) {
        PlaylistFragment playlistFragment = new PlaylistFragment();

        Bundle bundle = new Bundle();
        bundle.putString("playlistId", playlistId);
        playlistFragment.setArguments(bundle);

        return playlistFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        playlistId = getArguments().getString("playlistId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);    // 添加脚布局。
        mRecyclerView.setLoadMoreView(loadMoreFooterView);  // 设置加载更多对应的脚布局，必须。
        mRecyclerView.setLoadMoreListener(this);
        // Arms load-more from the start: dataEmpty=false, hasMore=true.
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new NormalPlaylistAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean itemData, int position) {
                // Queues every loaded row and starts at the tapped one, so position 5 of 30 plays
                // item 5 with all 30 queued.
                playlist.clear();
                playlistIndex = position;
                for (int i = 0; i < mDatas.size(); i++) {
                    CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(mDatas.get(i));
                    playlist.add(currentPlayListModel);
                }
                NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean itemData, int position) {
                return false;
            }
        });
        // Every menu button, on either side, goes to the base class's onSongMenu with its index
        // and the row's item wrapped as a play-queue entry.
        mAdapter.setMenuItemClickListener(menuBridge -> onSongMenu(menuBridge.getPosition(),
                new CurrentPlayListModel(mDatas.get(menuBridge.getAdapterPosition()))));
    }

    @Override
    public void getData() {
        getPresenter().getPlaylist(playlistId, pageToken);
    }

    @Override
    public NormalPlaylistView creatView() {
        return new NormalPlaylistView() {
            @Override
            public void onGetPlaylist(@Nullable NormalPlaylistModel normalPlaylistModel) {
                // A null model returns at once, so the rows, layout, refresh spinner and footer
                // stay as they were.
                if (normalPlaylistModel == null) {
                    return;
                }
                normalPlaylistModel.filterNullObject();
                // A refresh clears the old rows, reporting their removal first, before adding the
                // new page; a load-more only appends.
                if (!isLoadMore && mDatas.size() > 0) {
                    //仅在非加载的情况下需要删除之前所有条目
                    mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                    mDatas.clear();
                    mDatas.addAll(normalPlaylistModel.getItems());
                } else {
                    mDatas.addAll(normalPlaylistModel.getItems());
                }

                mAdapter.notifyDataSetChanged();
                // Null once the last page has arrived; onLoadMore checks it to stop requesting.
                pageToken = normalPlaylistModel.getNextPageToken();

                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }

                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // hasMore is re-armed after every page; only the null-token check in onLoadMore
                // ends paging.
                mRecyclerView.loadMoreFinish(false, true);
            }

            @Override
            public void onCollected() {

            }

            @Override
            public void onCancelCollect() {

            }

            @Override
            public void onError() {
                showErrorLayout();
            }

        };
    }

    @Override
    public NormalPlaylistPresenter creatPresenter() {
        return new NormalPlaylistPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        pageToken = "";
        isLoadMore = false;
        getPresenter().getPlaylist(playlistId, pageToken);

        // The footer is re-armed as soon as the request is sent, before any response arrives.
        mRecyclerView.loadMoreFinish(false, true);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // With no next page, close loading with hasMore=false instead of requesting.
        if (pageToken != null) {
            getPresenter().getPlaylist(playlistId, pageToken);
        } else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false, false);
        }
    }
}
