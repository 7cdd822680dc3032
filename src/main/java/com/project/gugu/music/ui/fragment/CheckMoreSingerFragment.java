/*
 * Shows a pageable, shuffled list of singers, and a tap opens that singer's page. init wires up
 * the refresh and load-more listeners, the footer and an adapter over mDatas. getData asks the
 * DiscoveryPresenter for page currentPage of pageSize entries, and the presenter answers through
 * the DiscoveryView built in creatView, where only onSingerResult and onError do anything.
 * onRefresh goes back to page 0 with isLoadMore false, so the next result replaces the rows.
 * onLoadMore moves to the next page with isLoadMore true, so the result is appended.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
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
import com.project.gugu.music.ui.adapter.SingerMoreAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 查看跟多歌手信息的Fragment
 * */
public class CheckMoreSingerFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    private List<SingerModel.ArtistsBean> mDatas = new ArrayList<>();
    private SingerMoreAdapter mAdapter;
    /**
     * Zero-based page index sent on each request. onRefresh resets it and onLoadMore increments
     * it.
     */
    private int currentPage = 0;
    /**
     * Number of singers asked for per page, fixed at 20 for every request.
     */
    private int pageSize = 20;
    private boolean isHasMore = false;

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
        // loadMoreFinish(false, true) marks the list as not empty with more to load, so reaching
        // the footer can call onLoadMore.
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));

        mAdapter = new SingerMoreAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<SingerModel.ArtistsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, SingerModel.ArtistsBean item, int position) {
                // Opens CommonActivity with fragmentType 4 and the tapped singer's name as extras.
                Intent intent = new Intent(getContext(), CommonActivity.class);
                intent.putExtra("fragmentType", 4);
                intent.putExtra("singerName", item.getName());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, SingerModel.ArtistsBean item, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void getData() {
        // The answer comes back through onSingerResult or onError of the view built in creatView.
        getPresenter().getSingerResult(currentPage, pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryView() {
            @Override
            public void onBannerResult(BannerEntity bannerEntity) {

            }

            @Override
            public void onRankResult(RankModel rankModels) {

            }

            @Override
            public void onRankListResult(YYPlaylist list) {

            }

            @Override
            public void onSingerResult(SingerModel singerModel) {
                // A null result is treated as the end of the data: load more is switched off, the
                // refresh spinner stops and the current list stays as it is.
                if (singerModel == null) {
                    mRecyclerView.loadMoreFinish(false, false);
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // On a refresh result the old rows are reported removed before mDatas is cleared,
                // so the removed range uses the old size. On load more this is skipped and the new
                // page is appended.
                if (!isLoadMore && mDatas.size() > 0) {
                    mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                    mDatas.clear();
                }
                // The page is shuffled in the model's own list before being copied in, so order
                // differs between requests.
                Collections.shuffle(singerModel.getArtists());
                mDatas.addAll(singerModel.getArtists());
                mAdapter.notifyDataSetChanged();
                // Example: a refresh returning 0 artists leaves size 0 and shows the empty layout.
                // A load more returning 0 keeps the earlier rows, so the success layout stays.
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Load more is re-armed after every non-null result, including an empty page.
                mRecyclerView.loadMoreFinish(false, true);
            }

            @Override
            public void onPlaylistResult(CommomPlaylistsModel playlistModel) {

            }

            @Override
            public void onOtherPlaylistResult(OtherPlaylistModel otherPlaylistModel) {

            }

            @Override
            public void onError() {
                // Switches to the error layout and leaves mDatas as it is.
                showErrorLayout();
            }
        };
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // The list is cleared in onSingerResult because isLoadMore is false.
        currentPage = 0;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Example: after page 0 has loaded, the first scroll to the end sets page 1 and requests
        // 20 more singers to append.
        isLoadMore = true;
        currentPage++;
        getData();
    }
}
