/*
 * Binds playlist entries to rows of item_list_layout, showing each playlist's cover and name.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CommomPlaylistsModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter<CommomPlaylistsModel.PlaylistBean> {


    public PlaylistAdapter(Context context, List<CommomPlaylistsModel.PlaylistBean> datas, RecyclerView recyclerView) {
        super(context, R.layout.item_list_layout, datas, recyclerView);
    }

    @Override
    public void convert(final ViewHolder holder, CommomPlaylistsModel.PlaylistBean data) {

        // The cover URL goes through GlideSquareTransform. icon_cd is shown while it loads and if
        // loading fails, and dontAnimate drops the fade-in so recycled rows swap images at once.
        Glide.with(mContext)
                .load(data.getCoverUrl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .bitmapTransform(new GlideSquareTransform(mContext, 5))
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_playlist_name, data.getName());

    }

}
