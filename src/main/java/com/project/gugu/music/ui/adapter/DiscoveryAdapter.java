/*
 * Multi-type RecyclerView adapter that places two sections by position arithmetic over two lists,
 * where S is the singers count. Position 0 is the singers header, 1 to S are the singers, S + 1 is
 * the playlists header, and the playlists follow. Rows are bound by SingerAdapter's and
 * PlaylistAdapter's convert methods. Clicks start CommonActivity with a screen type and extras,
 * except the playlists header, which uses a listener set from outside.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.base.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * Discovery grid: a singers header, the singers, a hot playlists header, then the playlists. A
 * singer opens the singer page, a playlist its songs; the singers header opens more singers and
 * the playlists header's check_more is handed to the owner.
 */
public class DiscoveryAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SINGER = 1;
    private static final int TYPE_PLAYLIST = 2;

    private Context mContext;
    private List<CommomPlaylistsModel.PlaylistBean> mPlaylists;
    private List<SingerModel.ArtistsBean> mSingers;
    private SingerAdapter singerAdapter;
    private PlaylistAdapter playlistAdapter;
    /**
     * Null until setOnMoreClickListener is called; until then the playlists header gets no click
     * action.
     */
    private View.OnClickListener onMoreClickListener;

    public DiscoveryAdapter(Context context, List<CommomPlaylistsModel.PlaylistBean> playlists,
                            List<SingerModel.ArtistsBean> singers, SwipeMenuRecyclerView recyclerView) {
        mContext = context;
        // Both lists are kept by reference, so changes the owner makes to them show on the next
        // bind.
        mPlaylists = playlists;
        mSingers = singers;
        // The row adapters of the singer and playlist lists bind this grid's rows too.
        singerAdapter = new SingerAdapter(context, singers, recyclerView);
        playlistAdapter = new PlaylistAdapter(context, playlists, recyclerView);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        onMoreClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 singers, positions 0 and 4 are headers, 1 to 3 are singers and 5 onward are
        // playlists.
        if (position == 0 || position == mSingers.size() + 1) {
            return TYPE_HEADER;
        }
        return position <= mSingers.size() ? TYPE_SINGER : TYPE_PLAYLIST;
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the headers: 3 singers and 6 playlists give 11 rows.
        return mSingers.size() + mPlaylists.size() + 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_HEADER ? R.layout.item_discovery_header
                : viewType == TYPE_SINGER ? R.layout.item_singer_layout : R.layout.item_list_layout;
        return ViewHolder.get(mContext, null, parent, layoutId, -1);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 is tested before the view type because both headers share TYPE_HEADER and
        // differ only in title and click action.
        if (position == 0) {
            holder.setText(R.id.text_title, mContext.getString(R.string.discovery_singers));
            holder.getView(R.id.check_more).setOnClickListener(v -> CommonActivity.start(mContext, CommonActivity.MORE_SINGERS));
        } else if (getItemViewType(position) == TYPE_HEADER) {
            holder.setText(R.id.text_title, mContext.getString(R.string.discovery_playlists));
            holder.getView(R.id.check_more).setOnClickListener(onMoreClickListener);
        } else if (getItemViewType(position) == TYPE_SINGER) {
            // Minus one skips the singers header, so position 1 reads index 0.
            SingerModel.ArtistsBean singer = mSingers.get(position - 1);
            // A slot stays blank until the singers arrive.
            holder.getConvertView().setVisibility(singer == null ? View.INVISIBLE : View.VISIBLE);
            if (singer == null) return;
            singerAdapter.convert(holder, singer);
            // Type 4 opens the singer's song list keyed by name; the lambda captures this row's
            // singer.
            holder.getConvertView().setOnClickListener(v -> CommonActivity.start(mContext, 4, "singerName", singer.getName()));
        } else {
            // Minus S + 2 skips both headers and all singers: with 3 singers, position 5 reads
            // playlist 0.
            CommomPlaylistsModel.PlaylistBean playlist = mPlaylists.get(position - mSingers.size() - 2);
            playlistAdapter.convert(holder, playlist);
            // Type 2 opens the playlist through the rank-list screen, with its id as rankId and
            // its name as title.
            holder.getConvertView().setOnClickListener(v -> CommonActivity.start(mContext, 2, "rankId", playlist.getId(), "title", playlist.getName()));
        }
    }
}
