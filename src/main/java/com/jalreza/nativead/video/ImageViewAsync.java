/*
 * Image view that starts downloading its bitmap from a URL on a new thread as soon as it is
 * constructed, then hands the bitmap to the UI thread through a Handler. Once the bitmap is shown,
 * the listener switches scaling to FIT_START and adjusts the view bounds. release cancels pending
 * posts and recycles the bitmap, and it also runs on detach.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.jalreza.common.Http;

class ImageViewAsync extends ImageView {

    private String imageUrl;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this view must be
     * created on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private Bitmap bitmap;
    private ImageDownloadListener listener = null;

    public ImageViewAsync(Context context, String url) {
        super(context);
        imageUrl = url;
        setOnDownloadListener(new ImageDownloadListener() {
            @Override
            public void onDownloadSuccess(ImageViewAsync image) {
                image.setScaleType(ScaleType.FIT_START);
                image.setAdjustViewBounds(true);
            }
        });
        loadImage();
    }

    private void loadImage() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread. The field is written here and read by the posted
                // runnable on the handler's thread.
                bitmap = Http.loadBitmap(imageUrl);
                // The bitmap and scale settings are applied on the handler's thread, because view
                // changes belong on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                        listener.onDownloadSuccess(ImageViewAsync.this);
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    private void setOnDownloadListener(ImageDownloadListener listener) {
        this.listener = listener;
    }

    interface ImageDownloadListener {
        void onDownloadSuccess(ImageViewAsync image);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        release();
        super.onDetachedFromWindow();
    }

    protected void release(){
        if(handler != null) {
            // A null token removes every pending callback and message for this handler, so an
            // update that was posted but has not run yet is dropped.
            handler.removeCallbacksAndMessages(null);
        }
        if(bitmap != null) {
            // recycle frees the pixel memory. The field is then cleared, so a second release skips
            // this step.
            bitmap.recycle();
            bitmap = null;
        }
        // This clears the drawable so the view stops referring to the recycled bitmap.
        setImageBitmap(null);
    }

}
