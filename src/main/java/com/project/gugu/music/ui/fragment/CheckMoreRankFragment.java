/*
 * Lists rank charts in a paged list with pull-to-refresh. getData, onRefresh and onLoadMore each
 * ask DiscoveryPresenter for a page through getRankResult, and the answer comes back through this
 * fragment's DiscoveryView in onRankResult. That callback either replaces or extends mDatas,
 * depending on isLoadMore, then updates the layout state and the footer. pageCurrent, pageSize,
 * hasMore, isLoadMore and loadMoreFooterView are inherited state shared with BaseFragment. Tapping
 * a chart opens CommonActivity with screen type 2 and the chart's id and name.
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
import com.project.gugu.music.ui.adapter.CheckMoreRankAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckMoreRankFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> {


    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private List<RankModel.SongListVosBean> mDatas = new ArrayList<>();
    private CheckMoreRankAdapter mAdapter;
    private SwipeMenuRecyclerView.LoadMoreView mLoadMoreListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        // Load-more setup: the inherited footer is both added and used as the load-more view, and
        // this fragment receives the callbacks. loadMoreFinish takes (dataEmpty, hasMore), so
        // (false, true) arms the footer for loading.
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false, true);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CheckMoreRankAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<RankModel.SongListVosBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, RankModel.SongListVosBean item, int position) {
                Intent intent = new Intent(getContext(), CommonActivity.class);
                intent.putExtra("fragmentType", 2);
                // The numeric id is concatenated with "" so it travels as a String extra.
                intent.putExtra("rankId",item.getInfos().getId()+"");
                intent.putExtra("title",item.getInfos().getName());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, RankModel.SongListVosBean item, int position) {
                return false;
            }
        });

    }



    @Override
    public void getData() {
        getPresenter().getRankResult(pageCurrent, pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryView() {
            @Override
            public void onPlaylistResult(CommomPlaylistsModel commomPlaylistsModel) {

            }

            @Override
            public void onSingerResult(SingerModel singerModel) {

            }

            @Override
            public void onRankResult(RankModel rankModel) {
                // A null list means the response had no data: the rows shown stay (the empty layout
                // only when there are none), the spinner stops and the footer ends paging.
                if(rankModel.getSongListVos()==null){
                    if (mDatas.size() == 0) showEmptyLayout();
                    mRefreshLayout.setRefreshing(false);
                    mRecyclerView.loadMoreFinish(false, false);
                    return;
                }
                // Stored for onLoadMore, which fetches another page only when the value is 1.
                hasMore = rankModel.getHasMore();
                // A refresh or first load replaces the rows; a load-more appends them. For
                // example, 20 rows from page 0 plus 20 from page 1 give 40.
                if (!isLoadMore) {
                    mDatas.clear();
                }
                mDatas.addAll(rankModel.getSongListVos());
                mAdapter.notifyDataSetChanged();
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                // The spinner is stopped only if a pull-to-refresh started it.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // The footer is re-armed after every page; the hasMore check in onLoadMore decides
                // whether another request is made.
                mRecyclerView.loadMoreFinish(false, true);
            }

            @Override
            public void onError() {
                showErrorLayout();
            }

            @Override
            public void onBannerResult(BannerEntity banner) {

            }

            @Override
            public void onRankListResult(YYPlaylist playlist) {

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
    public void onLoadMore() {
        // With no more pages, the footer is closed with hasMore false, so it stops asking for
        // data.
        if (hasMore == 1) {
            isLoadMore = true;
            // The page number moves forward before the request, so the result fills the next page.
            pageCurrent += 1;
            getPresenter().getRankResult(pageCurrent, pageSize);
        } else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false, false);
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Going back to page 0 with isLoadMore false makes onRankResult replace the list instead
        // of appending to it.
        pageCurrent = 0;
        getPresenter().getRankResult(pageCurrent, pageSize);
    }
}
