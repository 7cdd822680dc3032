/*
 * Banner page holder for the MZBanner library. createView inflates the item layout and keeps its
 * image and title views, and onBind fills them for each position using Glide.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.BannerEntity;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One Discovery banner page: the video's picture and its title.
 */
public class CarouselBannerAdapter implements MZViewHolder<BannerEntity.ItemBean> {
    private ImageView mImageView;
    private TextView mTitle;

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the banner attaches it. The two views are kept for onBind,
        // which relies on createView having run first on this holder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        mImageView = view.findViewById(R.id.img_cover);
        mTitle = view.findViewById(R.id.text_title);
        return view;
    }

    @Override
    public void onBind(Context context, int position, BannerEntity.ItemBean data) {
        // The rectangle image shows while loading and on failure. dontAnimate swaps the picture in
        // without a transition.
        Glide.with(context)
                .load(data.getVideoImgUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .into(mImageView);
        mTitle.setText(data.getTitle());
    }
}
