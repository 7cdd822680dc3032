/*
 * Shows the songs of one chart, whose id comes from the fragment arguments, in a paged list with
 * pull-to-refresh. Pages are requested through DiscoveryPresenter.getRankListResult.
 * onRankListResult converts each YYPlaylist song into a NormalPlaylistModel.ItemsBean so that
 * NormalPlaylistAdapter can render it. Tapping a row queues every loaded song and plays from the
 * tapped one. Right-side swipe-menu items open the inherited dialog or handle a download. The
 * adapter's receiver is registered in init and unregistered in onDestroy, and paging state is
 * shared with BaseFragment.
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
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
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

public class CheckMoreRankListFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> {
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();
    NormalPlaylistAdapter mAdapter;
    private String playlistId;

    /**
     * The id goes into the arguments Bundle, which Android keeps when the fragment is recreated.
     */
    public static final Fragment getInstance(String paramId) {
        Fragment fragment = new CheckMoreRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playlistId", paramId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is null unless arguments were set, as getInstance does, so creating this
        // fragment without them fails here.
        playlistId = getArguments().getString("playlistId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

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
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new NormalPlaylistAdapter(getContext(), mDatas, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
                // The inherited queue is rebuilt from every loaded row, not only the tapped one,
                // so playback can continue through the list. With 30 rows loaded and row 4 tapped,
                // the queue holds 30 entries and starts at index 4.
                playlist.clear();
                playlistIndex = position;
                CurrentPlayListModel currentPlayListModel;
                for (int i = 0; i < mDatas.size(); i++) {
                    currentPlayListModel = new CurrentPlayListModel(mDatas.get(i));
                    playlist.add(currentPlayListModel);
                }
                NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
                return false;
            }
        });
        mAdapter.setMenuItemClickListener(new BaseDownloadAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SwipeMenuBridge menuBridge) {
                // Only right-side swipe-menu items are handled; others are ignored.
                if (menuBridge.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    // The adapter position is used directly as the index into mDatas.
                    int adapterPosition = menuBridge.getAdapterPosition();
                    NormalPlaylistModel.ItemsBean itemsBean = mDatas.get(adapterPosition);
                    CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(itemsBean);
                    // Position 0 in the swipe menu opens the dialog with this song; position 1
                    // handles download.
                    switch (menuBridge.getPosition()) {
                        case 0:
                            dialog.show();
                            dialog.setCurrentPlayListModel(currentPlayListModel);
                            break;
                        case 1:
                            // A row of view type 0 gets a download dialog; any other type opens
                            // DownloadActivity. The context check also protects the callback,
                            // which uses getContext().
                            if (mAdapter.getItemViewType(menuBridge.getAdapterPosition()) == 0
                                    && getContext() != null) {
                                // The callback passed to the dialog shows a download toast naming
                                // the song.
                                DownloadDialog.fromPlaylist(getContext(), currentPlayListModel, false, () -> {
                                    showDownloadToast(getContext(), currentPlayListModel.getTitle());
                                }).show();
                            } else {
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            }
        });
        // Paired with unRegisterReciver in onDestroy; the adapter is attached after its listeners
        // are set.
        mAdapter.registerReceiver();
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void getData() {
        getPresenter().getRankListResult(playlistId, pageCurrent, pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryView() {
            @Override
            public void onRankListResult(YYPlaylist yyPlaylist) {
                // A null result closes the footer with no more data, stops the refresh spinner and
                // leaves the list unchanged.
                if (yyPlaylist == null) {
                    mRecyclerView.loadMoreFinish(false, false);
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                List<YYPlaylist.SongsBean> songs = yyPlaylist.getSongs();
                if (!isLoadMore) {
                    mDatas.clear();
                }
                for (YYPlaylist.SongsBean item : songs) {
                    // Null entries in the song list are skipped rather than added.
                    if (item == null) continue;
                    // Every nested snippet, thumbnail and medium object is created first, so the
                    // setters below can chain through getters.
                    NormalPlaylistModel.ItemsBean itemsBean = new NormalPlaylistModel.ItemsBean();
                    itemsBean.setSnippet(new NormalPlaylistModel.ItemsBean.SnippetBean());
                    itemsBean.getSnippet().setThumbnails(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean());
                    itemsBean.getSnippet().getThumbnails().setMedium(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean.MediumBean());
                    // Thumbnail choice: the medium image URL if present, else the default one,
                    // else the cover URL.
                    if (item.getMedium() != null) {
                        itemsBean.getSnippet().getThumbnails().getMedium().setUrl(item.getMedium().getUrl());
                    } else if (item.getDefault_() != null) {
                        itemsBean.getSnippet().getThumbnails().getMedium().setUrl(item.getDefault_().getUrl());
                    } else {
                        itemsBean.getSnippet().getThumbnails().getMedium().setUrl(item.getCoverUrl());
                    }
                    itemsBean.getSnippet().setTitle(item.getTitle());
                    itemsBean.getSnippet().setChannelTitle(item.getChannelTitle());
                    itemsBean.getSnippet().setResourceId(new NormalPlaylistModel.ItemsBean.SnippetBean.ResourceIdBean());
                    // The song's sid is stored both as the snippet's resource video id and as the
                    // item's own video id.
                    itemsBean.getSnippet().getResourceId().setVideoId(item.getSid());
                    itemsBean.setVideoId(item.getSid());
                    mDatas.add(itemsBean);
                }
                mAdapter.notifyDataSetChanged();
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Read by onLoadMore; more pages are requested only when the value is 1.
                hasMore = yyPlaylist.getHasMore();
                mRecyclerView.loadMoreFinish(false, true);
            }

            @Override
            public void onError() {
                showErrorLayout();
            }

            @Override
            public void onPlaylistResult(CommomPlaylistsModel commomPlaylistsModel) {

            }

            @Override
            public void onRankResult(RankModel rankModel) {

            }

            @Override
            public void onSingerResult(SingerModel singerModel) {

            }

            @Override
            public void onBannerResult(BannerEntity banner) {

            }

            @Override
            public void onOtherPlaylistResult(OtherPlaylistModel otherPlaylistModel) {

            }
        };
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 with isLoadMore false makes the next result replace the rows.
        pageCurrent = 0;
        isLoadMore = false;
        getPresenter().getRankListResult(playlistId, pageCurrent, pageSize);
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward only when the last result reported more pages; otherwise
        // the footer is closed as having no more data.
        if (hasMore == 1) {
            pageCurrent += 1;
            isLoadMore = true;
            getPresenter().getRankListResult(playlistId, pageCurrent, pageSize);
        } else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false, false);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's receiver is released when the fragment is destroyed, matching
        // registerReceiver in init.
        mAdapter.unRegisterReciver();
    }
}
