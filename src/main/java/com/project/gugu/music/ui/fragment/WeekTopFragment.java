/*
 * Shows a ranked song list in a pull-to-refresh, swipe-menu list, fetched through
 * DiscoveryPresenter for a fixed playlist ID. onCreateView sets that ID before delegating to the
 * base class. init wires the listeners and the adapter, getData and onRefresh ask the presenter
 * for the list, and results come back through the DiscoveryView built in creatView, where
 * onRankListResult maps songs into mDatas. Tapping an item hands the whole list to the player, and
 * the right swipe menu opens the shared dialog or a download flow.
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

public class WeekTopFragment extends BaseFragment<DiscoveryView,DiscoveryPresenter> {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    NormalPlaylistAdapter mAdapter;
    /**
     * Backing list passed to the adapter and read by both click listeners. onRankListResult clears
     * and refills this same instance rather than replacing it.
     */
    List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();

    private String playlistId;
    /**
     * Returns a new instance on each call with no arguments attached; the playlist ID is set
     * later, in onCreateView.
     */
    public static final Fragment getInstance(){
        return new WeekTopFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

         // Set before calling the base onCreateView, so it is non-null before any later getData or
         // onRefresh call.
         playlistId =  "30005ja";

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        // The fragment itself is the refresh and load-more listener; loadMoreFooterView is
        // inherited from BaseFragment.
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // This same loadMoreFinish(false, false) call ends every fetch path below, and onLoadMore
        // as well.
        mRecyclerView.loadMoreFinish(false, false);

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));

        // The adapter receives mDatas and the recycler view.
        mAdapter = new NormalPlaylistAdapter(getContext(),mDatas,mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {

                // playlist and playlistIndex are inherited. The whole list is rebuilt into
                // playlist so the player gets every song and starts at the tapped one: tapping
                // position 3 of 20 passes all 20 models and index 3.
                playlist.clear();
                playlistIndex = position;
                for(int i = 0; i < mDatas.size(); i ++){
                    CurrentPlayListModel model = new CurrentPlayListModel(mDatas.get(i));
                    playlist.add(model);
                }
                NavigationHelper.playVideoOnline(getContext(),playlist,playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
                return false;
            }
        });

        mAdapter.setMenuItemClickListener(new BaseDownloadAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SwipeMenuBridge menuBridge) {
                // Only menu items from the right side are handled; other directions are ignored.
                if(menuBridge.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION){
                    // The adapter position is used directly as an index into mDatas.
                    NormalPlaylistModel.ItemsBean item = mDatas.get(menuBridge.getAdapterPosition());
                    CurrentPlayListModel model = new CurrentPlayListModel(item);
                    // getPosition is the index of the tapped button within the right menu. 0 opens
                    // the inherited dialog with this song; 1 handles downloads.
                    switch (menuBridge.getPosition()){
                        case 0:
                            dialog.show();
                            dialog.setCurrentPlayListModel(model);
                            break;
                        case 1:
                            // view type 0: online item, offer download; otherwise open the download list
                            if(mAdapter.getItemViewType(menuBridge.getAdapterPosition()) == 0
                                    && getContext() != null){
                                DownloadDialog.fromPlaylist(getContext(),model,false,() -> {
                                    showDownloadToast(getContext(),model.getTitle());
                                }).show();
                            }else{
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            }
        });
        // Paired with unRegisterReciver in onDestroy, which uses the mAdapter set in this method.
        mAdapter.registerReceiver();
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void getData() {
        // pageCurrent and pageSize are inherited, and nothing in this class changes them, so each
        // request asks for the same page.
        getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        // Only onRankListResult and onError act; the other DiscoveryView callbacks are left empty,
        // because this screen requests only the rank list.
        return new DiscoveryView() {
            @Override
            public void onPlaylistResult(CommomPlaylistsModel playlistsModel) {

            }

            @Override
            public void onRankResult(RankModel rankModel) {

            }

            @Override
            public void onRankListResult(YYPlaylist yyPlaylist) {
                // A null result closes the footer and stops the refresh spinner; the current list
                // and layout state stay as they were.
                if(yyPlaylist == null){
                    mRecyclerView.loadMoreFinish(false,false);
                    mRefreshLayout.setRefreshing(false);
                    return;
                }

                // isLoadMore is inherited. onRefresh clears it, so a refresh replaces the list
                // instead of appending to it.
                if(!isLoadMore){
                    mDatas.clear();
                }

                // Each non-null song is mapped into a NormalPlaylistModel item. The thumbnail URL
                // falls back from the medium image to the default image, and then to the cover
                // URL.
                for(YYPlaylist.SongsBean item:yyPlaylist.getSongs()){
                    if(item == null){
                        continue;
                    }
                    NormalPlaylistModel.ItemsBean bean = new NormalPlaylistModel.ItemsBean();

                    // Each nested bean is created before it is filled, because the getter chains
                    // below go through snippet, thumbnails and medium.
                    bean.setSnippet(new NormalPlaylistModel.ItemsBean.SnippetBean());
                    bean.getSnippet().setThumbnails(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean());
                    bean.getSnippet().getThumbnails().setMedium(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean.MediumBean());
                    if(item.getMedium() != null){
                        bean.getSnippet().getThumbnails().getMedium().setUrl(item.getMedium().getUrl());
                    }else if(item.getDefault_() != null){
                        bean.getSnippet().getThumbnails().getMedium().setUrl(item.getDefault_().getUrl());
                    }else{
                        bean.getSnippet().getThumbnails().getMedium().setUrl(item.getCoverUrl());
                    }
                    bean.getSnippet().setTitle(item.getTitle());
                    bean.getSnippet().setChannelTitle(item.getChannelTitle());
                    bean.getSnippet().setResourceId(new NormalPlaylistModel.ItemsBean.SnippetBean.ResourceIdBean());
                    // The song's sid is stored both as the resource's video ID and as the item's
                    // own video ID.
                    bean.getSnippet().getResourceId().setVideoId(item.getSid());
                    bean.setVideoId(item.getSid());

                    mDatas.add(bean);

                }

                // keep only the first 20 entries
                for(int i = 0; i < mDatas.size(); i ++){
                    // Removing at i shifts later items down, so i steps back to check the same
                    // index again. With 25 items, index 20 is removed five times, leaving 20.
                    if(i >= 20){
                        mDatas.remove(i);
                        i --;
                    }
                }
                // Notified after trimming, so the adapter sees the final list.
                mAdapter.notifyDataSetChanged();

                // A list that is empty after mapping, for example a result whose songs are all
                // null, shows the empty layout.
                if(mDatas.size() > 0){
                    showSuccessLayout();
                }else{
                    showEmptyLayout();
                }
                // Stops the spinner when this result came from a pull-to-refresh.
                if(mRefreshLayout.isRefreshing()){
                    mRefreshLayout.setRefreshing(false);
                }

                mRecyclerView.loadMoreFinish(false, false);
            }

            @Override
            public void onSingerResult(SingerModel item) {

            }

            @Override
            public void onOtherPlaylistResult(OtherPlaylistModel item) {

            }

            @Override
            public void onBannerResult(BannerEntity entity) {

            }

            @Override
            public void onError() {
                // Only the error layout is shown here; the refresh spinner and the load-more
                // footer are left as they are.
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
        // Clears isLoadMore so the result replaces mDatas; it requests the same page that getData
        // does.
        isLoadMore = false;
        getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
    }

    @Override
    public void onLoadMore() {
        // Load more only closes the footer and requests nothing, so the list stays at one page.
        mRecyclerView.loadMoreFinish(false,false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in init, after the base teardown.
        mAdapter.unRegisterReciver();
    }
}
