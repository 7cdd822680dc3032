/*
 * Shows hot playlists in a two-column grid with pull-to-refresh and paging. A refresh or a
 * load-more first sets pageCurrent and isLoadMore, then getData asks the DiscoveryPresenter for
 * that page. The answer comes back through the DiscoveryView built in creatView, whose
 * onPlaylistResult replaces or extends mDatas and updates the adapter, the shown layout and the
 * load-more footer. Only the playlist and error callbacks act; the other DiscoveryView callbacks
 * are empty. init uses the bound views, so they must be filled before it runs.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.adapter.PlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyGridLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * All hot playlists, two a row, paged while the server has more; a playlist opens its songs.
 */
public class HotPlaylistFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * Rows shown by the grid; handed to the adapter when init builds it, and changed only in
     * onPlaylistResult, which then calls notifyDataSetChanged.
     */
    private List<CommomPlaylistsModel.PlaylistBean> mDatas = new ArrayList<>();
    private PlaylistAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // The list's loadMoreFinish takes (dataEmpty, hasMore); (false, true) lets the first
        // scroll to the footer request a page before any answer has set hasMore.
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyGridLayoutManager(getContext(), 2));
        mAdapter = new PlaylistAdapter(getContext(), mDatas, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CommomPlaylistsModel.PlaylistBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CommomPlaylistsModel.PlaylistBean item, int position) {
                // Opens CommonActivity with the playlist id under the key rankId and its name
                // under the key title.
                CommonActivity.start(getContext(), 2, "rankId", item.getId(), "title", item.getName());
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CommomPlaylistsModel.PlaylistBean item, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getData() {
        // The page number and size come from the fields that onRefresh and onLoadMore set just
        // before calling this.
        getPresenter().getPlaylist(pageCurrent, pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryView() {
            @Override
            public void onPlaylistResult(CommomPlaylistsModel playlistsModel) {
                // A refresh replaces the list, a load-more appends to it.
                if (!isLoadMore) {
                    mDatas.clear();
                }
                mDatas.addAll(playlistsModel.getSong_lists());
                mAdapter.notifyDataSetChanged();
                // An empty answer to a refresh shows the empty layout; on a load-more the list
                // already has rows, so it stays on the success layout.
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                mRefreshLayout.setRefreshing(false);
                // Only a server flag of 1 keeps load-more on; e.g. 0 on the last page makes
                // loadMoreFinish(false, false) stop further page requests.
                hasMore = playlistsModel.getHasMore();
                mRecyclerView.loadMoreFinish(false, hasMore == 1);
            }

            @Override
            public void onError() {
                showErrorLayout();
            }

            @Override
            public void onSingerResult(SingerModel singerModel) {
            }

            @Override
            public void onRankResult(RankModel rankModel) {
            }

            @Override
            public void onRankListResult(YYPlaylist yyPlaylist) {
            }

            @Override
            public void onOtherPlaylistResult(OtherPlaylistModel otherPlaylistModel) {
            }

            @Override
            public void onBannerResult(BannerEntity bannerEntity) {
            }
        };
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // Back to the first page, with isLoadMore false so the answer clears mDatas; e.g. after
        // pages 0 to 2 were appended, the list restarts with page 0 alone.
        pageCurrent = 0;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Advanced before the request, so from page 0 the call asks for page 1 and its rows are
        // appended.
        pageCurrent++;
        getData();
    }
}
