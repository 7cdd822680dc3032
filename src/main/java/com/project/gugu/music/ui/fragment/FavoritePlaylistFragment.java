/*
 * Lists the items of the current user's "my_favorite_playlist" collection. getData resolves the
 * collection id and asks the presenter to load its items. The loaded items come back through the
 * anonymous MyMusicView built in creatView, which swaps mDatas and refreshes the adapter and
 * layout. A tap plays every item online starting at the tapped one. The right-side swipe menu
 * offers add, delete and download. An UpdateCollectReceiver on "action.update_collect" calls
 * onUpdateCollect, which reloads through getData.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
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
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavoritePlaylistFragment extends BaseFragment<MyMusicView, CollectPresenter> implements OnUpdateCollectListener {
    CollectItemListAdapter mAdapter;
    List<CollectListItemEntity> mDatas = new ArrayList<>();
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    private UpdateCollectReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CollectItemListAdapter(getContext(), mDatas, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CollectListItemEntity>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CollectListItemEntity collectListItemEntity, int
                    position) {
                playlist.clear();
                // Every entry of mDatas is copied in order, so the tapped adapter position also
                // indexes the same item in playlist.
                playlistIndex = position;
                for (int i = 0; i < mDatas.size(); i++) {
                    CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(mDatas.get(i));
                    playlist.add(currentPlayListModel);
                }

                NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity
                    collectListItemEntity, int position) {
                return false;
            }
        });
        // The swipe menu is built by the adapter. This listener only maps its indices 0, 1 and 2
        // to add, delete and download.
        mAdapter.setMenuItemClickListener(new CollectItemListAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SwipeMenuBridge menuBridge) {
                if (menuBridge.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    CollectListItemEntity collectItem = mDatas.get(menuBridge.getAdapterPosition());

                    CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(collectItem);
                    switch (menuBridge.getPosition()) {
                        case 0:
                            dialog.show();
                            dialog.setCurrentPlayListModel(currentPlayListModel);
                            break;
                        case 1:
                            getPresenter().deleteCollectItem(collectItem);
                            break;
                        case 2:
                            // A row whose view type is 0 opens a DownloadDialog for that item,
                            // with a toast callback. Any other type, or a missing context, opens
                            // DownloadActivity instead.
                            int itemViewType = mAdapter.getItemViewType(menuBridge.getAdapterPosition());
                            if (itemViewType == 0 && getContext() != null) {
                                DownloadDialog downloadDialog = DownloadDialog.fromPlaylist(getContext(), currentPlayListModel, false,
                                        () -> showDownloadToast(getContext(), currentPlayListModel.getTitle()));
                                downloadDialog.show();
                            } else {
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                            break;
                    }

                }
            }
        });
        // The adapter's own receiver is registered here and released by unRegisterReciver in
        // onDestroy.
        mAdapter.registerReceiver();
        mRecyclerView.setAdapter(mAdapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.update_collect");
        mReceiver = new UpdateCollectReceiver(this);
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getData() {
        // The collection id is looked up by a fixed name and the current user id, then used to
        // load that collection's items.
        long collectId = getPresenter().getCollectId("my_favorite_playlist", MyApplication.getInstance().getCurrentUserId());
        getPresenter().getAllCollectItemlist(collectId);
    }

    @Override
    public MyMusicView creatView() {
        return new MyMusicView() {
            @Override
            public void success() {

            }

            @Override
            public void Error(String msg) {
                // On error the list is redrawn from whatever mDatas already holds, posted to the
                // recycler view's queue.
                mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
            }

            @Override
            public void showLoading(boolean isShow, String msg) {

            }

            @Override
            public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> userDefinedList, List<CreatedCollectlistEntity> localList) {

            }

            @Override
            public void getHistory(CreatedCollectlistEntity createdCollectlistEntity) {

            }

            @Override
            public void getCollectItemList(List<CollectListItemEntity> mItemList) {
                // An empty result empties the list and shows the empty layout.
                if (mItemList.size() == 0) {
                    // mDatas is changed on the calling thread, while the adapter notify is posted
                    // to the view and the layout switch goes through runOnUiThread.
                    mDatas.clear();
                    mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyLayout();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSuccessLayout();
                        }
                    });

                    // The list is cleared and refilled in place rather than reassigned, because
                    // the adapter was built with this same list instance.
                    mDatas.clear();
                    mDatas.addAll(mItemList);
                    mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
                }
            }
        };
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    @Override
    public void onUpdateCollect() {
        // A broadcast on the collect-update action reloads the whole collection, not only the
        // changed item.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are released here: the fragment's own and the one the adapter registered
        // in init.
        getContext().unregisterReceiver(mReceiver);
        mAdapter.unRegisterReciver();
    }
}
