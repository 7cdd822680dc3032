/*
 * Binds each downloaded entry in a multi-select playlist list: its title, a mark showing whether
 * its uid is among selectedIds, and a center-cropped thumbnail with the rectangle image as
 * placeholder and error image.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.utils.GlideRoundTransform;

import java.util.List;

public class CreatedLocalPlaylistAdapter extends MultiSelectionAdapter<DownloadInfoModel> {
    public CreatedLocalPlaylistAdapter(Context context, List<DownloadInfoModel> datas) {
        super(context, datas);
    }

    @Override
    public void convert(ViewHolder holder, DownloadInfoModel bean) {
        holder.title.setText(bean.getTitle());
        // The mark is chosen again on each bind, so rebinding after selectedIds changes switches
        // between the selected and plain playlist icons.
        if (selectedIds.contains(bean.getUid())) {
            holder.select_flag.setImageResource(R.mipmap.ic_choose_playlist_sel);
        } else {
            holder.select_flag.setImageResource(R.mipmap.ic_choose_playlist);
        }
        Glide.with(mContext).load(bean.getThumbnailURL())
                .error(R.mipmap.icon_bitmap_rectangle)
                .centerCrop()
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into(holder.img_cover);
    }
}
