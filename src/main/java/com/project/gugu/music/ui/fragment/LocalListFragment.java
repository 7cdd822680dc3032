/*
 * Lists the downloaded items of one local playlist, reusing DownloadedFragment's list, adapter and
 * presenter. newInstance stores the title and playlist id as arguments, and init reads them back
 * after the parent's setup. getData and deleteItem both act on that playlist id.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.project.gugu.music.service.entity.DownloadInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocalListFragment extends DownloadedFragment {
    private String mTitle;
    private long mPlaylistId;

    public static LocalListFragment newInstance(String title, long playlistId) {
        LocalListFragment fragment = new LocalListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("playlistId", playlistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init() {
        super.init();
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title");
        mPlaylistId = bundle.getLong("playlistId");
    }

    @Override
    public void deleteItem(DownloadInfoModel model) {
        getPresenter().deletePlaylistItem(mPlaylistId, model);
    }

    @Override
    public void getData() {
        // Results are observed on the main thread so the adapter can be notified directly, and the
        // subscription is handed to the presenter through addDisposable.
        getPresenter()
                .getLocalPlaylistItems(mPlaylistId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(getPresenter()::addDisposable)
                .subscribe(playListItems -> {
                    // Items are appended to mData without clearing it first.
                    mData.addAll(playListItems);
                    mAdapter.notifyDataSetChanged();
                    Log.d("getLocalPlaylistItems:", String.valueOf(playListItems.size()));
                });
    }
}
