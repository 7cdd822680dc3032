/*
 * Binds artist entries to rows of item_singer_layout, showing each artist's image and name.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;

import java.util.List;

public class SingerAdapter extends BaseAdapter<SingerModel.ArtistsBean>{
    public SingerAdapter(Context context, List<SingerModel.ArtistsBean> datas, RecyclerView recyclerView) {
        super(context, R.layout.item_singer_layout, datas, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, SingerModel.ArtistsBean data) {
        // Loads the image URL without a transform; icon_cd stands in while loading and on failure.
        Glide.with(mContext)
                .load(data.getImageurl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into((ImageView) holder.getView(R.id.img_cover));

        // The name goes into text_playlist_name, the same view id the playlist rows use.
        holder.setText(R.id.text_playlist_name, data.getName());
    }


}
