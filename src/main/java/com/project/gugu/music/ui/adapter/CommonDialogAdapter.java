/*
 * Banner page holder for the common dialog: each page is a single center-cropped ImageView created
 * in code and filled with Glide on bind.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CommonDialogConfig;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One page of the common dialog's banner: the item's picture (a still or a GIF).
 */
public class CommonDialogAdapter implements MZViewHolder<CommonDialogConfig.ItemsBean> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onBind(Context context, int position, CommonDialogConfig.ItemsBean data) {
        // One holder keeps one image view, so every bind reloads it. The rectangle image covers
        // both loading and errors.
        Glide.with(context)
                .load(data.getImgUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .into(mImageView);
    }
}
