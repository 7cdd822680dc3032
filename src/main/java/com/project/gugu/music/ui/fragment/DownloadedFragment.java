/*
 * Shows the downloaded items in a swipe-menu list and keeps that list in step with download
 * events. init wires the adapter, the tap-to-play handler and the right-side add/delete menu, and
 * registers a DownloadReceiver for "action.download". getData appends the presenter's downloaded
 * entries. The DownloadView callbacks add finished downloads or remove entries by video id. mData
 * is the same list the adapter renders, so every change to it is followed by an adapter notify on
 * the matching position.
 */
package com.project.gugu.music.ui.fragment;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.presenter.DownloadPresenter;
import com.project.gugu.music.service.view.DownloadView;
import com.project.gugu.music.ui.adapter.DownloadedAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.receiver.DownloadReceiver;
import com.project.gugu.music.utils.NavigationHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

//已下载页面
public class DownloadedFragment extends BaseFragment<DownloadView, DownloadPresenter> implements DownloadView {
    protected List<DownloadInfoModel> mData = new ArrayList<>();
    private IntentFilter intentFilter;
    private DownloadReceiver mReceiver;
    protected DownloadedAdapter mAdapter;
    /**
     * Entries whose getType equals this value are left out when the playlist is rebuilt on a tap.
     */
    private final int TYPE_AD = 2;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        showSuccessLayout();
        // Pull-to-refresh is off; rows arrive only through getData and the download callbacks.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new DownloadedAdapter(getContext(), mData, mRecyclerView);
        // Native ads are requested only when the application flag allows them. The ad unit id is
        // read from Firebase Remote Config under a fixed key.
        if (MyApplication.getInstance().isAdEnable()) {
            mAdapter.setShowAd(true);
            mAdapter.loadNativeAds(FirebaseRemoteConfig.getInstance().getString("ad_admob_native_unitId_02"));
        }
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<DownloadInfoModel>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, DownloadInfoModel data, int position) {
                // The shared playlist is rebuilt on every tap, without the ad rows. The index is the
                // tapped row's position among the songs (the adapter skips ad rows).
                playlist.clear();
                playlistIndex = position;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getType() != TYPE_AD) {
                        CurrentPlayListModel localPlaylistItem = new CurrentPlayListModel(mData.get(i));
                        // The copy's video path is set to the entry's local URL, which is what
                        // playVideoLocal is given to play.
                        localPlaylistItem.setVideoPath(mData.get(i).getLocalUrl());
                        playlist.add(localPlaylistItem);
                    }
                }
                NavigationHelper.playVideoLocal(getContext(), playlist, playlistIndex);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, DownloadInfoModel data, int position) {
                return false;
            }
        });

        // Every row gets the same two right-side items: add at menu index 0 and delete at index 1.
        // Both use the x180 dimension as their width and a grey tint on the icon.
        SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
            int width = getResources().getDimensionPixelSize(R.dimen.x180);
            SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                    .setText(getResources().getString(R.string.menu_add))
                    .setImage(R.mipmap.icon_menu_add)
                    .setTextColor(Color.GRAY)
                    .setTextSize(11)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            addItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            rightMenu.addMenuItem(addItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setImage(R.mipmap.icon_cancel)
                    .setText(getResources().getString(R.string.menu_delete))
                    .setTextColor(Color.GRAY)
                    .setTextSize(10)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            rightMenu.addMenuItem(deleteItem);
        };
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // Only the right-side menu is handled, since the creator adds nothing to the left
                // menu.
                if (menuBridge.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    int adapterPosition = menuBridge.getAdapterPosition();
                    // The adapter position can be -1 (RecyclerView.NO_POSITION) or past the end
                    // after a removal. Such taps are dropped before mData is indexed.
                    if (adapterPosition < 0 || adapterPosition >= mData.size()) return;
                    DownloadInfoModel downloadInfoModel = mData.get(menuBridge.getAdapterPosition());
                    CurrentPlayListModel currentPlayListModel = new CurrentPlayListModel(downloadInfoModel);
                    // The menu index follows the order the items were added in the creator: 0 is
                    // add, 1 is delete.
                    switch (menuBridge.getPosition()) {
                        case 0:
                            dialog.setType("5");
                            // subList(p, p + 1) is a one-element view backed by mData, not a copy.
                            // For p = 2 it holds only mData.get(2).
                            List<DownloadInfoModel> list = mData.subList(adapterPosition, adapterPosition + 1);
                            dialog.setLocalPlaylistItems(list);
                            dialog.show();
                            dialog.setCurrentPlayListModel(currentPlayListModel);
                            break;
                        case 1:
                            deleteItem(downloadInfoModel);
                            break;
                    }

                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        intentFilter = new IntentFilter();
        intentFilter.addAction("action.download");
        mReceiver = new DownloadReceiver(this);
        getContext().registerReceiver(mReceiver, intentFilter);

    }

    public void deleteItem(DownloadInfoModel downloadInfoModel) {
        // Only the download is deleted here. The row leaves mData later, through deleteModel from
        // onCancel, onDelete or onRemove.
        DownloadHelper.getInstance(getContext()).delete(downloadInfoModel.getStreamUrl(), true);
    }

    @Override
    public void onDownloading(DownloadInfoModel data) {

    }

    @Override
    public void getData() {
        // Results are delivered on the main thread, and the subscription is handed to the
        // presenter through addDisposable. The list is appended to the current mData rather than
        // replacing it.
        getPresenter().getDownloadedInfos().observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(getPresenter()::addDisposable).subscribe(list -> {

            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
            Log.d("getDownloadInfos:", String.valueOf(list.size()));
        });
    }


    @Override
    public DownloadView creatView() {
        // The fragment is its own DownloadView, so presenter and receiver callbacks land in the
        // methods below.
        return this;
    }

    @Override
    public DownloadPresenter creatPresenter() {
        return new DownloadPresenter(getContext());
    }

    @Override
    public void onDownloaded(DownloadInfoModel downloadInfoModel) {
        Log.d("onDownloaded", String.valueOf(downloadInfoModel));
        // A model is appended only if it is non-null, marked downloaded and not already in mData
        // by equals. With three rows, the add makes the size four and notifies insertion at index
        // 3.
        if (downloadInfoModel != null && downloadInfoModel.isDownloaded() && !mData.contains(downloadInfoModel)) {
            mData.add(downloadInfoModel);
            mAdapter.notifyItemInserted(mData.size() - 1);
        }
    }

    @Override
    public void onCancel(DownloadInfoModel downloadInfoModel) {
        deleteModel(downloadInfoModel);
    }

    @Override
    public void onDelete(DownloadInfoModel downloadInfoModel) {
        deleteModel(downloadInfoModel);
    }

    @Override
    public void onRemove(DownloadInfoModel downloadInfoModel) {
        deleteModel(downloadInfoModel);
    }

    private void deleteModel(DownloadInfoModel downloadInfoModel) {
        // Entries are matched by video id rather than by equals. Only the first match is removed.
        // -1 stays when no row matches, and then neither the list nor the adapter changes. For
        // example, a match at index 1 of four rows removes that row and notifies removal at 1.
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (downloadInfoModel.getVideoId().equals(mData.get(i).getVideoId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mData.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in init is unregistered here, and the adapter is disposed.
        getContext().unregisterReceiver(mReceiver);
        mAdapter.dispose();
    }
}
