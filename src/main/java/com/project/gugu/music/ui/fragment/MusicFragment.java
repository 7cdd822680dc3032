/*
 * Shows one of two fixed playlists, chosen by an int "type" argument, as a pull-to-refresh list
 * that pages in more items on scroll and offers swipe menus for collecting and downloading.
 * onCreateView turns the argument into a playlist id, and init wires the list, adapter and
 * listeners. getData, onRefresh and onLoadMore ask the presenter for a page. The anonymous view's
 * onGetPlaylist then replaces or extends mDatas and keeps the next page token. The inherited
 * pageToken and isLoadMore fields carry paging state between those calls, and a null token ends
 * paging.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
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
import com.project.gugu.music.ui.activity.DownloadActivity;
import com.project.gugu.music.ui.adapter.NormalPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseDownloadAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.dialog.DownloadDialog;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment<NormalPlaylistView, NormalPlaylistPresenter> {
    /**
     * Values for the "type" argument. The switch in onCreateView has no default, so any other
     * value keeps the hot-chart id that playlistId starts with.
     */
    public static final int HOT_TOP = 1;
    public static final int NEW_TOP = 2;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    //视频的信息
    List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();
    NormalPlaylistAdapter mAdapter;
    private String playlistId = "PLFgquLnL59alxIWnf4ivu5bjPeHSlsUe9";

    /**
     * The type goes into the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static final Fragment getInstance(int type) {
        MusicFragment musicFragment = new MusicFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        musicFragment.setArguments(bundle);

        return musicFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs before the base class builds the view. getArguments() is null unless arguments were
        // set, as getInstance does.
        switch (getArguments().getInt("type")) {
            case HOT_TOP:
                playlistId = "PLFgquLnL59alxIWnf4ivu5bjPeHSlsUe9";    //热门排行
                break;
            case NEW_TOP:
                playlistId = "PLFgquLnL59amuJEYnzXUxiZw5UXCVhWkn";    //最新单曲排行
                break;
        }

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
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean itemData, int position) {

                // Rebuilds the shared play queue from every loaded row and starts at the tapped
                // one, so tapping position 3 of 20 plays item 3 with all 20 queued.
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

        mAdapter.setMenuItemClickListener(new BaseDownloadAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SwipeMenuBridge menuBridge) {
                // 左侧还是右侧菜单（-1 为右侧菜单）：
                int direction = menuBridge.getDirection();
                // Only the right-side menu acts: button 0 opens the collect dialog with the item,
                // and button 1 handles downloading.
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    NormalPlaylistModel.ItemsBean itemData = mDatas.get(menuBridge.getAdapterPosition());
                    CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(itemData);
                    switch (menuBridge.getPosition()) {
                        // 收藏。
                        case 0: {
                            dialog.show();
                            dialog.setCurrentPlayListModel(currentPlayListModel);
                            break;
                        }
                        // 下载。
                        case 1:
                            // View type 0 with an attached context gets a download dialog whose
                            // callback toasts the title. Any other view type, or a null context,
                            // opens DownloadActivity instead.
                            if (mAdapter.getItemViewType(menuBridge.getAdapterPosition()) == 0
                                    && getContext() != null) {
                                DownloadDialog.fromPlaylist(
                                        getContext(),
                                        currentPlayListModel,
                                        false,
                                        () -> showDownloadToast(getContext(), currentPlayListModel.getTitle())
                                ).show();
                            } else {
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            }
        });

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        mAdapter.registerReceiver();
        mRecyclerView.setAdapter(mAdapter);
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
                // A null model closes loading with hasMore=false and leaves the rows, layout and
                // refresh spinner as they were.
                if (normalPlaylistModel == null) {
                    mRecyclerView.loadMoreFinish(false, false);
                    return;
                }
                normalPlaylistModel.setVideoId();
                // A refresh replaces the list: the old rows are reported removed before clearing,
                // so 20 old rows go and the new page takes their place. A load-more appends.
                if (!isLoadMore && mDatas.size() > 0) {
                    //仅在非加载的情况下需要删除之前所有条目
                    mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                    mDatas.clear();
                }
                mDatas.addAll(normalPlaylistModel.getItems());
                mAdapter.notifyDataSetChanged();
                // Null when the last page has arrived; onLoadMore checks it to stop requesting.
                pageToken = normalPlaylistModel.getNextPageToken();

                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }

                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }

                // hasMore is re-armed even after the last page; the null-token check in onLoadMore
                // is what ends paging.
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
        // An empty token asks for the first page, and isLoadMore=false makes the response replace
        // the list.
        pageToken = "";
        isLoadMore = false;
        getPresenter().getPlaylist(playlistId, pageToken);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init. mAdapter is only created there, so init must have
        // run first.
        mAdapter.unRegisterReciver();
    }
}
