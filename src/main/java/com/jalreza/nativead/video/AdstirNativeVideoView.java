/*
 * A layout that shows one native video ad, either as an alternate image or as a NativeVideoView,
 * and replaces whatever it held on each load. load releases the previous child views, then asks
 * the video for an image view and creates the player only when none is returned. The listener is
 * kept on this layout and handed to each new NativeVideoView, and release runs again when the
 * layout leaves the window.
 */
package com.jalreza.nativead.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class AdstirNativeVideoView extends RelativeLayout {

    private ImageViewAsync imageView;
    private NativeVideoView nativeVideoView;
    private Context context;
    private AdstirNativeVideoListener listener;
    private SurfaceView sv;

    public AdstirNativeVideoView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public AdstirNativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public AdstirNativeVideoView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }


    private void initView(final Context context){
        // On API 22 and lower, a zero-height SurfaceView is added on the UI thread; context must
        // then be an Activity, because it is cast without a check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ((Activity) context).runOnUiThread( new Runnable() {

                public void run() {
                    sv = new SurfaceView(context);
                    LayoutParams svParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    addView(sv, svParams);
                }
            });
        }
    }

    private void showAltImage(ImageViewAsync adImageView) {
        this.imageView = adImageView;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(adImageView, params);
    }

    private void showVideo(AdstirNativeVideo video) {
        nativeVideoView = new NativeVideoView(context);
        // The listener is attached before load so that playback callbacks reach it from the start.
        nativeVideoView.setAdstirNativeVideoListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(nativeVideoView, params);
        nativeVideoView.load(video);
    }

    public void load(AdstirNativeVideo video) {
        // Releases and clears the previous content, including that SurfaceView, before showing new
        // content.
        release();
        this.removeAllViews();
        if (video == null) {
            if (listener != null) {
                listener.onFailed(ErrorCode.VIDEO_NOT_SPECIFIED);
            }
            return;
        }


        // A non-null image view takes precedence, and in that case the video player is never
        // created.
        ImageViewAsync adImageView = video.createImageView(this.context);
        if (adImageView == null) {
            showVideo(video);
        } else {
            showAltImage(adImageView);
        }
    }

    



    @Override
    protected void onDetachedFromWindow() {
        // Frees the image or the player when the layout leaves the window, before the superclass
        // detaches.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * The fields are cleared, so a later call or load does not reach the released objects.
     */
    public void release() {
        if(imageView != null){
            removeView(imageView);
            imageView.release();
            imageView = null;
        }
        if(nativeVideoView != null){
            removeView(nativeVideoView);
            nativeVideoView.release();
            nativeVideoView = null;
        }

        if(sv != null){
            removeView(sv);
        }

        this.removeAllViewsInLayout();
    }

    /**
     * Stored for videos loaded later and forwarded to the current player, so it can be set before
     * or after load.
     */
    public void setAdstirNativeVideoListener(AdstirNativeVideoListener listener) {
        this.listener = listener;
        if (nativeVideoView != null) {
            nativeVideoView.setAdstirNativeVideoListener(listener);
        }
    }


}
