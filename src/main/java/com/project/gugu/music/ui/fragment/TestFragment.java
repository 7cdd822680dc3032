/*
 * Builds a discovery screen: a collapsing header with an auto-playing banner and a dot indicator,
 * above a pull-to-refresh grid of singers and paged playlists, plus shortcuts that open
 * CommonActivity. init wires the views once, and getData sends three presenter requests. The
 * DiscoveryView from creatView receives the results and updates mDatas, singerDatas and
 * carouselDatas in place, and the adapters read those lists. onRefresh and onLoadMore drive paging
 * through pageCurrent, isLoadMore, isLoading and hasMore, which the callbacks reset when a page or
 * an error arrives.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.adapter.CarouselBannerAdapter;
import com.project.gugu.music.ui.adapter.DiscoveryAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyGridLayoutManager;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

    /**
     * TestFragment$$ViewBinder fills these fields, so they are null before binding and after
     * unbind.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.banner)
    MZBannerView bannerView;
    @BindView(R.id.indicator_layout)
    LinearLayout indicatorLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * carouselDatas and dotsList are kept the same length: initDots makes one dot per banner item,
     * and onPageSelected looks up dots by page index.
     */
    private List<BannerEntity.ItemBean> carouselDatas = new ArrayList<>();
    private List<ImageView> dotsList = new ArrayList<>();
    /**
     * Both lists are handed to the adapter by reference, so the callbacks change them in place and
     * then notify instead of assigning new lists.
     */
    private List<CommomPlaylistsModel.PlaylistBean> mDatas = new ArrayList<>();
    private List<SingerModel.ArtistsBean> singerDatas = new ArrayList<>();

    private DiscoveryAdapter playlistAdapter;
    /**
     * isLoading blocks overlapping load-more requests until onPlaylistResult or onError clears it.
     */
    private boolean isLoading = false;
    private boolean isUserTouching = false;
    private MZHolderCreator<CarouselBannerAdapter> mzHolderCreator = null;

    /**
     * skip and limit are sent only with the singer request, and hasMore holds the last playlist
     * page's flag, where 1 allows another load-more.
     */
    private int skip = 0;
    private int limit = 30;
    private int hasMore = 0;


    /**
     * The binder wires these four ids, and check_more arrives through the adapter listener set in
     * init. Each case starts CommonActivity with an integer fragmentType extra, and hot and new
     * share value 7, differing only in the MusicFragment type extra.
     */
    @OnClick({R.id.popular_layout, R.id.hot_layout, R.id.new_layout, R.id.rank_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popular_layout:
                Intent popularIntent = new Intent(getActivity(), CommonActivity.class);
                popularIntent.putExtra("fragmentType", 8);
                startActivity(popularIntent);
                break;
            case R.id.hot_layout:
                Intent hotIntent = new Intent(getActivity(), CommonActivity.class);
                hotIntent.putExtra("fragmentType", 7);
                hotIntent.putExtra("type", MusicFragment.HOT_TOP);
                startActivity(hotIntent);
                break;
            case R.id.new_layout:
                Intent newIntent = new Intent(getActivity(), CommonActivity.class);
                newIntent.putExtra("fragmentType", 7);
                newIntent.putExtra("type", MusicFragment.NEW_TOP);
                startActivity(newIntent);
                break;
            case R.id.rank_layout:
                Intent rankIntent = new Intent(getContext(), CommonActivity.class);
                rankIntent.putExtra("fragmentType", 1);
                startActivity(rankIntent);
                break;
            // check_more sits in the adapter's playlists header, which hands its taps here.
            case R.id.check_more:
                Intent jingpinIntent = new Intent(getContext(), CommonActivity.class);
                jingpinIntent.putExtra("fragmentType", 3);
                startActivity(jingpinIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        showSuccessLayout();
        tvTitle.setText(R.string.fragment_discovery);
        setStateBar(true);

        mRefreshLayout.setOnRefreshListener(this);
        final GridLayoutManager layoutManager;
        // loadMoreFooterView is both the footer and the load-more indicator, and
        // loadMoreFinish(false, true) starts it in the state "data present, more to come".
        loadMoreFooterView = new LoadMoreFooterView(getContext());
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false, true);
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), so once
        // the bar has collapsed even slightly, a downward drag scrolls it back instead of
        // refreshing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });
        // Six-span grid: positions 0 and 7 fill the width, positions 1 to 6 take two spans (three
        // per row, two rows), and every later position takes three (two per row). For example,
        // position 4 gives 2 and position 9 gives 3.
        layoutManager = new MyGridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 6;
                } else if (position >= 1 && position <= 6) {
                    return 2;
                } else if (position == 7) {
                    return 6;
                }
                return 3;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // Six null placeholders give the adapter six singer entries before any singer result
        // arrives, and onSingerResult replaces them.
        for (int i = 0; i < 6; i++) {
            singerDatas.add(null);
        }
        playlistAdapter = new DiscoveryAdapter(getContext(), mDatas, singerDatas, mRecyclerView);
        playlistAdapter.setOnMoreClickListener(this::onClick);
        mRecyclerView.setAdapter(playlistAdapter);

        // The banner is filled at once from initBannerData, so it has pages before onBannerResult
        // replaces them with the fetched items.
        carouselDatas.clear();
        carouselDatas.addAll(getPresenter().initBannerData().getBannerItems());
        initDots();
        bannerView.setDuration(2000);
        bannerView.setDelayedTime(3500);
        // position indexes carouselDatas, and the tapped item is wrapped in a CurrentPlayListModel
        // and appended with the flag set to true.
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(carouselDatas.get(position));
                NavigationHelper.appendToPlaylist(getContext(), currentPlayListModel, true);
            }
        });
        // Kept in a field so onBannerResult can rebuild the pages with the same creator.
        mzHolderCreator = new MZHolderCreator<CarouselBannerAdapter>() {
            @Override
            public CarouselBannerAdapter createViewHolder() {
                return new CarouselBannerAdapter();
            }
        };
        bannerView.setPages(carouselDatas, mzHolderCreator);
        bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the dot that matches the selected page is marked: with three dots and i =
                // 2, dots 0 and 1 are cleared and dot 2 is selected.
                for (int j = 0; j < dotsList.size(); j++) {
                    if (j == i) {
                        dotsList.get(j).setSelected(true);
                    } else {
                        dotsList.get(j).setSelected(false);
                    }
                }
                // A page change restarts autoplay if it had stopped.
                if (!bannerView.isStarted()) {
                    bannerView.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Autoplay pauses once per drag, and isUserTouching makes the following settle
                // resume it only once.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && !isUserTouching) {
                    isUserTouching = true;
                    bannerView.pause();
                }
                if (state == ViewPager.SCROLL_STATE_SETTLING && isUserTouching) {
                    isUserTouching = false;
                    bannerView.start();
                }
            }
        });
        // While a finger is on the banner, refresh is turned off so a sideways swipe is not read
        // as a pull-down, and onUp turns it back on.
        bannerView.setOnTouchListenr(new MZBannerView.OnTouchListener() {
            @Override
            public void onDown() {
                mRefreshLayout.setEnabled(false);
            }

            @Override
            public void onUp() {
                mRefreshLayout.setEnabled(true);
            }
        });
        // The banner's own indicator is hidden because the dots in indicatorLayout take its place.
        bannerView.setIndicatorVisible(false);
        bannerView.start();
    }

    private void initDots() {
        // Builds nothing when the fragment has no context, meaning it is not attached.
        if (getContext() == null) {
            return;
        }
        // Clearing both lists before a rebuild keeps one dot per item: five items followed by a
        // result of three leaves three dots.
        if (indicatorLayout.getChildCount() > 0) {
            dotsList.clear();
            indicatorLayout.removeAllViews();
        }
        for (int i = 0; i < carouselDatas.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.indicator_dot);
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            // LinearLayout.LayoutParams sizes are in pixels, and dot 0 starts selected to match
            // the banner opening on its first page.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
            lp.setMargins(8, 0, 8, 0);
            indicatorLayout.addView(imageView, lp);
            dotsList.add(imageView);
        }
    }

    @Override
    public void getData() {
        // These are three separate requests, each answered through its own DiscoveryView callback,
        // and they may return in any order.
        getPresenter().getPlaylist(pageCurrent, pageSize);
        getPresenter().getSingerResult(skip, limit);
        getPresenter().getBannerData();

    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryView() {
            @Override
            public void onPlaylistResult(CommomPlaylistsModel playlistsModel) {
                // A null model only stops the refresh spinner and leaves the list as it is.
                if (playlistsModel == null) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // A load-more page, or any page while the list is empty, is appended; a refresh
                // replaces the list. With 30 items shown and 30 returned, a refresh leaves 30 and
                // a load-more leaves 60.
                if (isLoadMore || mDatas.size() == 0) {
                    mDatas.addAll(playlistsModel.getSong_lists());
                    playlistAdapter.notifyDataSetChanged();
                } else {
                    mDatas.clear();
                    mDatas.addAll(playlistsModel.getSong_lists());
                    playlistAdapter.notifyDataSetChanged();
                }
                mRefreshLayout.setRefreshing(false);
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                // Stores the page's flag for onLoadMore, releases isLoading and resets the footer
                // so it accepts the next load-more.
                hasMore = playlistsModel.getHasMore();
                isLoading = false;
                mRecyclerView.loadMoreFinish(false, true);

            }

            @Override
            public void onError() {
                // The error layout's retry asks for the same page again; load-more is free again.
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                showErrorLayout();
            }

            @Override
            public void onBannerResult(BannerEntity bannerEntity) {
                // Swaps the banner contents: the old pages are removed, the new ones set, autoplay
                // restarted, the dots rebuilt to the new count, and the items passed to the
                // presenter's cacheBannerData.
                carouselDatas.clear();
                carouselDatas.addAll(bannerEntity.getBannerItems());
                bannerView.remove();
                bannerView.setPages(carouselDatas, mzHolderCreator);
                bannerView.start();
                initDots();
                getPresenter().cacheBannerData(bannerEntity.getBannerItems());
            }

            @Override
            public void onSingerResult(SingerModel singerModel) {
                if (singerModel == null) {
                    return;
                }
                singerDatas.clear();
                int num;
                // num is the smaller of the artist count and 6: 20 artists give 6 random ones, and
                // 4 give all 4 in shuffled order. The shuffle reorders the model's own list.
                if (singerModel.getArtists().size() < 6) {
                    num = singerModel.getArtists().size();
                } else {
                    num = 6;
                }
                Collections.shuffle(singerModel.getArtists());
                for (int i = 0; i < num; i++) {
                    singerDatas.add(singerModel.getArtists().get(i));
                }
                playlistAdapter.notifyDataSetChanged();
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
        };
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id the binder requires, or binding fails.
        return R.layout.fragment_test;
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRefresh() {
        // Goes back to the first page and clears isLoadMore so the playlist result replaces the
        // list, and getData also reloads the singers and the banner.
        if (pageCurrent != 0) {
            pageCurrent = 0;
        }
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Only one page request runs at a time, and when hasMore is not 1 no request is sent and
        // loadMoreFinish(false, false) tells the footer there is no more data.
        if (!isLoading) {
            isLoading = true;
            isLoadMore = true;
            if (hasMore == 1) {
                pageCurrent++;
                getPresenter().getPlaylist(pageCurrent, pageSize);
            } else {
                mRecyclerView.loadMoreFinish(false, false);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the views are bound, hence the null check, and autoplay runs
        // only while the fragment is visible.
        if (bannerView != null) {
            if (isVisibleToUser) {
                bannerView.start();
            } else {
                bannerView.pause();
            }
        }
    }
}
