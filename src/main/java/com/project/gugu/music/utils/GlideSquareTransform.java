package com.project.gugu.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops a picture to a square and rounds its corners by the given dp.
 */
public class GlideSquareTransform extends GlideRoundTransform {
    public GlideSquareTransform(Context context, int radiusDp) {
        super(context, radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        // Example: a 400x300 target gives a 300x300 square with the radius in px from the
        // constructor.
        return round(pool, TransformationUtils.centerCrop(null, toTransform, size, size), radius);
    }
}
