/*
 * Passes radius 0 to the parent and instead rounds a square center crop with half its side,
 * reusing the parent's round method.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops a picture to a circle.
 */
public class GlideCircleTransform extends GlideRoundTransform {

    public GlideCircleTransform(Context context) {
        super(context, 0);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        // E.g. an output of 200 by 120 is cropped to 120 by 120 and rounded with radius 60, which
        // gives a full circle.
        return round(pool, TransformationUtils.centerCrop(null, toTransform, size, size), size / 2f);
    }
}
