/*
 * Glide bitmap transformation: transform center-crops the picture to the output size, and round
 * redraws it through a shader into a rounded rectangle. The subclasses change only the crop size
 * and the radius used. getId keys Glide's cache of transformed pictures by class and radius.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops a picture to the view's size and rounds its corners by the given dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    protected float radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // Converted from dp to pixels once, e.g. 8 dp at density 2.0 gives 16 px.
        radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return round(pool, TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight), radius);
    }

    protected static Bitmap round(BitmapPool pool, Bitmap source, float radius) {
        // Reuses a bitmap of the same size from Glide's pool when there is one; ARGB_8888 keeps
        // the cut-off corners transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Transformations with the same class and radius share cached results; the id is the class
        // name followed by the radius, e.g. 16.0.
        return getClass().getName() + radius;
    }
}
