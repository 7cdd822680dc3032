/*
 * List adapter for rank lists that binds each row's rounded cover and name into the shared
 * list-item layout.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideRoundTransform;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * Rank lists, each with its cover and name.
 */
public class CheckMoreRankAdapter extends BaseAdapter<RankModel.SongListVosBean> {

    public CheckMoreRankAdapter(Context context, List<RankModel.SongListVosBean> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, R.layout.item_list_layout, datas, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, RankModel.SongListVosBean data) {
        // Loads the rank's cover through GlideRoundTransform with 5 as its argument, showing the
        // CD icon while loading or on failure. Every item needs non-null infos, because this line
        // and the name below read them.
        Glide.with(mContext)
                .load(data.getInfos().getCoverUrl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_playlist_name, data.getInfos().getName());
    }
}
