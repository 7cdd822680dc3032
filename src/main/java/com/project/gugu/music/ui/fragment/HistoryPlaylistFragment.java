/*
 * Shows the items of the history playlist as a swipe-menu list from which the user can play,
 * delete or download items, or open a dialog for one. init sets up the adapter and its click and
 * menu listeners over the shared mDatas list. getData asks CollectPresenter for the history list's
 * id and then for its items. The presenter answers through the MyMusicView from creatView, which
 * refills mDatas and refreshes the adapter on the UI thread. The adapter registers a receiver in
 * init and unregisters it in onDestroy.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.MyMusicView;
import com.project.gugu.music.ui.activity.DownloadActivity;
import com.project.gugu.music.ui.adapter.CollectItemListAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.dialog.DownloadDialog;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryPlaylistFragment extends BaseFragment<MyMusicView, CollectPresenter> {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    List<CollectListItemEntity> mDatas = new ArrayList<>();

    CollectItemListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        // Pull-to-refresh is turned off, so items arrive only through getData.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CollectItemListAdapter(getContext(), mDatas, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CollectListItemEntity>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CollectListItemEntity model, int position) {
                // Rebuilds the play queue from the whole list, not just the tapped item, and
                // starts at the tapped position; tapping the third of five items queues all five
                // with index 2.
                playlist.clear();
                playlistIndex = position;
                for (int i = 0; i < mDatas.size(); i++) {
                    CurrentPlayListModel newModel = new CurrentPlayListModel(mDatas.get(i));
                    playlist.add(newModel);
                }
                NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity model, int position) {
                return false;
            }
        });

        mAdapter.setMenuItemClickListener(menuBridge -> {
            // Only handle menus opened from the right side
            if (menuBridge.getDirection() != SwipeMenuRecyclerView.RIGHT_DIRECTION) return;
            // The adapter position indexes mDatas directly, so the list and the adapter must stay
            // in the same order.
            CollectListItemEntity itemEntity = mDatas.get(menuBridge.getAdapterPosition());
            CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(itemEntity);

            // The menu slot picks the action: 0 opens the fragment's dialog for this item, 1
            // deletes it through the presenter, and 2 handles downloading.
            switch (menuBridge.getPosition()) {
                case 0:
                    dialog.setType("0");
                    dialog.show();
                    dialog.setCurrentPlayListModel(currentPlayListModel);
                    break;
                case 1:
                    getPresenter().deleteCollectItem(mDatas.get(menuBridge.getAdapterPosition()));
                    break;
                case 2:
                    // Only rows of view type 0 open a download dialog, and only while a context is
                    // available; every other case opens the download screen.
                    if (mAdapter.getItemViewType(menuBridge.getAdapterPosition()) == 0 && getContext() != null) {
                        DownloadDialog.fromPlaylist(
                                getContext(), currentPlayListModel, false,
                                () -> showDownloadToast(getContext(), currentPlayListModel.getTitle())
                        ).show();
                    } else {
                        Intent intent = new Intent(getContext(), DownloadActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        });

        // This registration is undone in onDestroy, so the two calls stay paired over the
        // fragment's life.
        mAdapter.registerReceiver();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getData() {
        // The history list is found by these two keys first, and its id then selects which items
        // are loaded.
        long historyId = getPresenter().getHistoryCollectId("my_history_playlist", "tryout");
        getPresenter().getHistoryCollectItemlist(historyId);
    }

    @Override
    public MyMusicView creatView() {
        return new MyMusicView() {
            @Override
            public void success() {

            }

            @Override
            public void getHistory(CreatedCollectlistEntity entity) {
            }

            @Override
            public void getCollectItemList(List<CollectListItemEntity> collectListEntities) {
                // An empty result empties the list and shows the empty layout.
                if (collectListEntities.size() == 0) {
                    mDatas.clear();
                    // The adapter refresh goes through the recycler view's post so it runs on the
                    // UI thread whatever thread delivers this callback.
                    mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
                    getActivity().runOnUiThread(() -> {
                        showEmptyLayout();
                    });
                    return;
                }

                getActivity().runOnUiThread(() -> {
                    showSuccessLayout();
                });

                mDatas.clear();
                // Replaces the old contents entirely rather than appending, so repeated loads do
                // not duplicate rows.
                mDatas.addAll(collectListEntities);
                mRecyclerView.post(() -> {
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> createdCollectList, List<CreatedCollectlistEntity> localList) {

            }

            @Override
            public void showLoading(boolean isEnd, String msg) {

            }

            @Override
            public void Error(String msg) {

                // On error mDatas is left as it was and only the list is redrawn.
                mRecyclerView.post(() -> {
                    mAdapter.notifyDataSetChanged();
                });
            }
        };
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in init.
        mAdapter.unRegisterReciver();
    }
}
