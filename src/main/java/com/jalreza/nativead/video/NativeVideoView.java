/*
 * Plays one native video ad at a time on a TextureView. load picks a media file for the view's
 * shape and caches it; the cache callback then builds a MediaPlayer, stores it on the
 * AdstirNativeVideo and prepares it, and the prepared and completion callbacks send tracking while
 * a main-thread runnable polls the playback position. The video field, the player stored on it and
 * the surface are shared state: the surface may arrive before or after the player, and release
 * clears the video so late cache results are dropped.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

/**
 * The player of a native video ad: caches the media AdstirNativeVideo selects, plays the file with
 * MediaPlayer on this view and sends the tracking events as the video passes them. A tap sends the
 * click tracking and opens the click-through URL.
 */
class NativeVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Poll period in ms, so a progress event can go out up to about 100 ms after its offset is
     * reached.
     */
    private static final int PROGRESS_INTERVAL = 100;

    private AdstirNativeVideo video;
    private AdstirNativeVideoListener listener;
    private Surface surface;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself on the main looper until removed; it reads the video's player, so it must be
     * removed before the video is cleared.
     */
    private Runnable progress = new Runnable() {
        @Override
        public void run() {
            video.getMediaEvents().trackProgress(video.getMediaPlayer().getCurrentPosition());
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    NativeVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before load do nothing.
                if (video == null) return;
                if (video.getClickTrackingUrl() != null) {
                    // Each URL gets a new event object, so click tracking is sent on every tap,
                    // unlike the list's events, which are sent once.
                    for (String url : video.getClickTrackingUrl()) {
                        new AdstirMediaEvent("click", url).track();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getClickThroughUrl()));
                getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    void setAdstirNativeVideoListener(AdstirNativeVideoListener listener) {
        this.listener = listener;
    }

    void load(final AdstirNativeVideo video) {
        // Set before caching so the cache callbacks below can tell whether this load is still
        // current.
        this.video = video;
        // The view's ratio, height / width (1, a square, before layout).
        AdstirNativeMedia media = video.selectVideo(getContext(), getWidth() > 0 ? getHeight() / (double) getWidth() : 1);
        // No media suits the device and ratio; fail also sends the error tracking URL.
        if (media == null) {
            fail(ErrorCode.VIDEO_NOT_SPECIFIED);
            return;
        }
        AdstirNativeVideoCache.cache(getContext(), media.getUrl(), new AdstirNativeVideoCacheListener() {
            @Override
            public void cacheCompleted(String path) {
                // A later load or release has replaced the video, so this result belongs to an old
                // ad and is dropped.
                if (video == NativeVideoView.this.video) play(path);
            }

            @Override
            public void cacheFailed(ErrorCode errorCode) {
                if (video == NativeVideoView.this.video) fail(errorCode);
            }
        });
    }

    private void play(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            mediaPlayer.release();
            fail(ErrorCode.OPEN_STREAM_ERROR);
            return;
        }
        // With sound off both channels are muted; otherwise, e.g. a ratio of 0.5 plays both at
        // half volume.
        float volume = video.isSoundSetting() ? video.getVolumeRatio() : 0;
        mediaPlayer.setVolume(volume, volume);
        // The surface is null if the texture is not yet available; onSurfaceTextureAvailable
        // attaches it once it is.
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Each event sends once, so preparing again would not repeat creativeView or
                // start.
                video.getMediaEvents().track("creativeView");
                video.getMediaEvents().track("start");
                handler.post(progress);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progress);
                // Polling stops at completion, so the full duration is passed to send any offsets
                // passed after the last poll.
                video.getMediaEvents().trackProgress(mp.getDuration());
                video.getMediaEvents().track("complete");
            }
        });
        video.setMediaPlayer(mediaPlayer);
        mediaPlayer.prepareAsync();
    }

    /**
     * Needs video set; sends the error URL through a new event, so once per call, then tells the
     * listener.
     */
    private void fail(ErrorCode errorCode) {
        if (video.getErrorUrl() != null) {
            new AdstirMediaEvent("error", video.getErrorUrl()).track();
        }
        if (listener != null) {
            listener.onFailed(errorCode);
        }
    }

    /**
     * Stops the tracking and releases the player; a download still running is then ignored.
     */
    void release() {
        // Removed first so the polling runnable cannot run after video becomes null.
        handler.removeCallbacks(progress);
        if (video != null) {
            video.setMediaPlayer(null);
            video = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface per texture; a player that already exists is switched to it.
        surface = new Surface(surfaceTexture);
        if (video != null && video.getMediaPlayer() != null) {
            video.getMediaPlayer().setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (video != null && video.getMediaPlayer() != null) {
            video.getMediaPlayer().setSurface(null);
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
