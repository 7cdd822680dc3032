/*
 * Binds playlist search results to rows of item_search_playlist_layout, showing each result's
 * medium thumbnail cut to a circle and its title.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideCircleTransform;

import java.util.List;

public class SearchPlaylistAdapter extends BaseAdapter<SearchPlayListModel.ItemsBean> {


    public SearchPlaylistAdapter(Context context, List<SearchPlayListModel.ItemsBean> datas,  RecyclerView recyclerView) {
        super(context, R.layout.item_search_playlist_layout, datas,recyclerView);
    }

    @Override
    public void convert(final ViewHolder holder, SearchPlayListModel.ItemsBean data) {

        // The URL is read through snippet, thumbnails and medium with no null checks, so each
        // result must carry all three. icon_cd covers both loading and failure.
        Glide.with(mContext).load(data.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_cd)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_playlist_name, data.getSnippet().getTitle());

    }
}
