/*
 * Lists the items of one collection, chosen by collectId from the fragment arguments, and lets the
 * user play, delete or download them. getData asks the CollectPresenter for the collection's
 * items. The presenter answers through the MyMusicView from creatView, whose getCollectItemList
 * replaces mDatas and posts adapter refreshes and layout changes to the UI thread. A tap rebuilds
 * the playlist from every row and plays from the tapped one. Right-swipe menu buttons 0, 1 and 2
 * use the dialog, delete, or download. The adapter's receiver is registered in init and released
 * in onDestroy.
 */
package com.project.gugu.music.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CollectItemListFragment extends BaseFragment<MyMusicView, CollectPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    CollectItemListAdapter mAdapter;
    /**
     * Backs the adapter. It is replaced on each list result, and the click and menu handlers read
     * it by position.
     */
    List<CollectListItemEntity> mDatas = new ArrayList<>();
    private long collectId;//收藏夹的ID

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }


    /**
     * Stores the id under "collectId", which onCreateView reads back before the view is built.
     */
    public static final Fragment getInstance(long collectId) {
        Fragment fragment = new CollectItemListFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putLong("collectId", collectId);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments is null unless the fragment was made through getInstance.
        collectId = getArguments().getLong("collectId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        // Pull-to-refresh is disabled for this list.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CollectItemListAdapter(getContext(), mDatas, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CollectListItemEntity>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CollectListItemEntity item, int position) {
                // Example: tapping row 2 of 5 clears the playlist, sets index 2 and adds all 5
                // rows in order, so playback starts at the tapped item with the rest queued.
                playlist.clear();
                playlistIndex = position;
                for (int i = 0; i < mDatas.size(); i++) {
                    playlist.add(new CurrentPlayListModel(mDatas.get(i)));
                }
                NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity item, int position) {
                return false;
            }
        });
        mAdapter.setMenuItemClickListener(new CollectItemListAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SwipeMenuBridge menuBridge) {
                int direction = menuBridge.getDirection();
                // 只处理方向为 -1 的侧滑菜单
                if (direction != SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    return;
                }

                // getPosition is the button index inside the menu; getAdapterPosition is the row,
                // which indexes mDatas.
                int position = menuBridge.getPosition();
                int itemAdapterPosition = menuBridge.getAdapterPosition();
                CollectListItemEntity collectListItemEntity = mDatas.get(itemAdapterPosition);
                CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(collectListItemEntity);
                switch (position) {
                    case 0:
                        // Button 0 shows the dialog and then gives it the chosen item.
                        dialog.show();
                        dialog.setCurrentPlayListModel(currentPlayListModel);
                        break;
                    case 1:
                        // Button 1 hands deletion to the presenter; mDatas is not changed here.
                        getPresenter().deleteCollectItem(collectListItemEntity);
                        break;
                    case 2:
                        // Button 2: rows of view type 0 get a download dialog whose callback shows
                        // a toast with the title. Other view types, or a null context, open
                        // DownloadActivity.
                        if (mAdapter.getItemViewType(itemAdapterPosition) == 0 && getContext() != null) {
                            DownloadDialog.fromPlaylist(getContext(),
                                    currentPlayListModel, false,
                                    () -> showDownloadToast(getContext(),
                                            currentPlayListModel.getTitle()
                                    )
                            ).show();
                        } else {
                            Intent intent = new Intent(getContext(), DownloadActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // Registered here and released in onDestroy.
        mAdapter.registerReceiver();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs when the fragment becomes visible; no reload is triggered.
        if (isVisibleToUser) {
            Log.e(TAG, "setUserVisibleHint: ");
        }
    }

    @Override
    public void getData() {
        // The size check reads mDatas right after the request. If it is still empty the empty
        // layout is shown, and a later non-empty result switches to the success layout.
        getPresenter().getAllCollectItemlist(collectId);
        if (mDatas.size() == 0) {
            showEmptyLayout();
        }
    }

    @Override
    public MyMusicView creatView() {
        return new MyMusicView() {
            @Override
            public void showLoading(boolean isLoading, String statusMessage) {

            }

            @Override
            public void Error(String error) {
                // An error only redraws the current rows, posted so it runs on the UI thread.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void success() {

            }

            @Override
            public void getCollectItemList(List<CollectListItemEntity> list) {
                // An empty result empties the list, shows the empty layout and returns.
                if (list.size() == 0) {
                    mDatas.clear();
                    // View changes go through post or runOnUiThread so they run on the UI thread
                    // whatever thread delivers the list.
                    mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyLayout();
                        }
                    });
                    return;
                } else {
                    // getActivity is used without a null check, so the fragment must still be
                    // attached when a non-empty result arrives.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSuccessLayout();
                        }
                    });
                }
                // mDatas is replaced before the posted notify runs, so the redraw sees the new
                // rows.
                mDatas.clear();
                mDatas.addAll(list);
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void getHistory(CreatedCollectlistEntity collectEntity) {

            }

            @Override
            public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> mCreatedCollects, List<CreatedCollectlistEntity> mMyCollectlist) {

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
        // Pairs with registerReceiver in init.
        mAdapter.unRegisterReciver();
    }
}
