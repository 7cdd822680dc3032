/*
 * A dialog that lists playlists in a ListView and acts as the view of a CollectPresenter. show
 * asks the presenter for all lists. The presenter calls back getCreateollectAndLocalList, which
 * fills playlists and the adapter in the same order, so a tapped row's position indexes playlists.
 * The type decides which of the two lists is read and which playlist_type values are kept. Callers
 * set the type, song, download items or listener before the user picks a row. The other view
 * callbacks do nothing here.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.MyMusicView;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's playlists of the type set on it ("0" collect lists, "5" local playlists).
 * Picking one hands it to the listener if one is set; otherwise the current song, or for local
 * playlists the given downloads, is added to it. Then the dialog closes.
 */
public class CollectDialog extends Dialog implements MyMusicView {

    /**
     * Compared as a string with each playlist's type, so it should be set before show.
     */
    private String type = "0";
    private CurrentPlayListModel currentPlayListModel;
    private List<DownloadInfoModel> localPlaylistItems;
    private OnDialogItemClickListener onDialogClickListener;
    private CollectPresenter presenter;
    private List<CreatedCollectlistEntity> playlists = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public CollectDialog(Context context) {
        this(context, true);
    }

    public CollectDialog(Context context, boolean cancelOnTouchOutside) {
        super(context);
        setTitle(R.string.collect_dialog_title);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes playlists, which the callback fills row for row alongside the
            // adapter.
            long playlistId = playlists.get(position).getId();
            // A listener takes priority over both presenter paths, so when one is set this dialog
            // saves nothing itself.
            if (onDialogClickListener != null) {
                onDialogClickListener.onItemClick(playlistId);
            } else if ("5".equals(type)) {
                // Uses the items from setLocalPlaylistItems.
                presenter.appendToLocalPlaylist(playlistId, localPlaylistItems);
            } else {
                // Uses the song from setCurrentPlayListModel. The two empty strings and the 0 are
                // passed as fixed values.
                presenter.saveItemList(currentPlayListModel.getTitle(), currentPlayListModel.getChannelTitle(),
                        currentPlayListModel.getVideoId(), currentPlayListModel.getUrl(), "", "", 0, playlistId);
            }
            // Closes after any pick, whichever branch ran.
            dismiss();
        });
        setContentView(listView);
        presenter = new CollectPresenter(context);
        // With the dialog attached as its view, the presenter's results come back through the
        // MyMusicView methods below.
        presenter.attachView(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrentPlayListModel(CurrentPlayListModel currentPlayListModel) {
        this.currentPlayListModel = currentPlayListModel;
    }

    public void setLocalPlaylistItems(List<DownloadInfoModel> localPlaylistItems) {
        this.localPlaylistItems = localPlaylistItems;
    }

    public void setOnDialogClickListener(OnDialogItemClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Loads after showing, so the dialog opens with an empty list that fills in when the
        // presenter calls back.
        presenter.getAllCollectlist();
    }

    @Override
    public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> createdCollectList, List<CreatedCollectlistEntity> localCollectList) {
        // Clears both lists together so their positions stay aligned, and a second show replaces
        // the rows instead of appending to them.
        playlists.clear();
        adapter.clear();
        // Type "5" reads only the local lists, and any other type reads the created lists. In
        // either case, items whose playlist_type differs from this dialog's type are skipped.
        for (CreatedCollectlistEntity item : "5".equals(type) ? localCollectList : createdCollectList) {
            if (type.equals(item.getPlaylist_type())) {
                playlists.add(item);
                // the favourites list is stored under its key; it shows under the Favorite tab's title
                adapter.add(CollectPresenter.MY_FAVORITE.equals(item.getTitle())
                        ? getContext().getString(R.string.tab_favorite) : item.getTitle());
            }
        }
    }

    /**
     * The presenter callbacks from here down are not used by this dialog.
     */
    @Override
    public void getCollectItemList(List<CollectListItemEntity> list) {
    }

    @Override
    public void success() {
    }

    @Override
    public void getHistory(CreatedCollectlistEntity createdCollectlistEntity) {
    }

    @Override
    public void Error(String msg) {
    }

    @Override
    public void showLoading(boolean isFirstLoad, String again) {
    }
}
