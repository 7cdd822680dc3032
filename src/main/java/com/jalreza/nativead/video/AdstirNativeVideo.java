/*
 * Holds one native video ad's settings and playback state, and picks which media file to play.
 * Package-private setters fill it; selectVideo chooses among the media by network type and aspect
 * ratio. setCurrentInviewRatio keeps the last two visibility ratios, which shouldInviewPlay and
 * shouldInviewStop compare against the inview and outview thresholds to decide whether playback
 * should start or stop. When the response supplies an image, createImageView builds a clickable
 * view for it.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.StringUtil;
import com.jalreza.nativead.AdstirNativeAdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * サーバースコア、サーバー返り値格納
 **/
public class AdstirNativeVideo {

    enum State {
        INIT, IDLE, PREPARING, PREPARED, PLAYING, PAUSED, REPLACEIMAGE, ENDCARD
    }

    private String errorUrl;

    private AdstirNativeMedia[] medias;
    private AdstirNativeMedia media;
    private ReplaceImage replaceImage;
    private int duration;
    private ArrayList<Icon> icons = new ArrayList<Icon>();
    private boolean isAutoRepeat = true;
    private int repeatWait = 5;
    private boolean soundSetting = false;
    private float volumeRatio = 1.0f;
    private Endcard endcard;
    private AdstirMediaEventList mediaEvents;
    private boolean autoPlay = true;
    /**
     * Visibility fraction from 0 to 1: rising across it can start playback and falling across it
     * can stop it; outviewRatio acts as a second such threshold.
     */
    private float inviewRatio = 0.5f;
    private float outviewRatio = 0.0f;

    /**
     * The current and previous ratios together give the direction of the last visibility change.
     */
    private float currentInviewRatio = 0.0f;
    private float previousInviewRatio = 0.0f;
    private MediaPlayer mediaPlayer;
    private State currentState = State.INIT;
    private String mediaId;
    private int spotNo;

    private AdstirNativeAdResponse nativeAdResponse;

    private String altImage;

    AdstirNativeVideo(String mediaId, int spotNo) {
        this.mediaId = mediaId;
        this.spotNo = spotNo;
    }

    public AdstirNativeVideo(String mediaId, int spotNo, AdstirNativeAdResponse res) {
        this.mediaId = mediaId;
        this.spotNo = spotNo;
        this.nativeAdResponse = res;
        // Whether altImage is empty decides between a video ad and an image ad; see isVideoAd.
        this.altImage = res.getImage();
    }

    /**
     * Returns the value stored under the key nearest to number. floor or ceiling returns null when
     * no key lies on that side, and unboxing that null throws NullPointerException, so the catch
     * falls back to the smallest or largest key. On a tie the lower key wins. Example: with keys
     * -5753641 and 0 and number -3000000, the distances are 2753641 and 3000000, so the lower
     * key's value is returned. The map must be non-empty.
     */
    private static int nearestPrime(HashMap<Integer, Integer> md, int number) {
        Set<Integer> key_set = md.keySet();
        TreeSet<Integer> ts = new TreeSet<Integer>(key_set);

        int lower;
        try {
            lower = ts.floor(number);
        } catch (NullPointerException npe) {
            lower = ts.first();
        }

        int higher;
        try {
            higher = ts.ceiling(number);
        } catch (NullPointerException npe) {
            higher = ts.last();
        }

        int nearest = Math.abs(lower - number) > Math.abs(higher - number) ? higher : lower;
        return md.get(nearest);
    }

    /**
     * Returns null when there is no alternative image; otherwise the image view passes its clicks
     * on to the response's click.
     */
    ImageViewAsync createImageView(Context context){

        if(StringUtil.isEmpty(this.altImage))
            return null;

        ImageViewAsync imageViewAsync = new ImageViewAsync(context, this.altImage);

        imageViewAsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AdstirNativeVideo.this.nativeAdResponse != null)
                    AdstirNativeVideo.this.nativeAdResponse.click();

            }
        });

        return imageViewAsync;
    }

    String getClickThroughUrl() {
        return clickThroughUrl;
    }

    private String[] clickTrackingUrls;
    private String clickThroughUrl;
    private String mediaFile;

    String[] getClickTrackingUrl() {
        return clickTrackingUrls;
    }

    float getCurrentInviewRatio() {
        return currentInviewRatio;
    }

    State getCurrentState() {
        return currentState;
    }

    int getDuration() {
        return duration;
    }

    Endcard getEndcard() {
        return endcard;
    }

    String getErrorUrl() {
        return errorUrl;
    }

    ArrayList<Icon> getIcons() {
        return icons;
    }

    AdstirNativeMedia getMedia() {
        return media;
    }

    AdstirMediaEventList getMediaEvents() {
        return mediaEvents;
    }

    String getMediaFile() {
        return mediaFile;
    }

    String getMediaId() {
        return mediaId;
    }

    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    AdstirNativeMedia[] getMedias() {
        return medias;
    }

    int getRepeatWait() {
        return repeatWait;
    }

    ReplaceImage getReplaceImage() {
        return replaceImage;
    }

    int getSpotNo() {
        return spotNo;
    }

    float getVolumeRatio() {
        return this.volumeRatio;
    }

    boolean isAutoPlay() {
        return autoPlay;
    }

    boolean isAutoRepeat() {
        return isAutoRepeat;
    }

    boolean isSoundSetting() {
        return soundSetting;
    }

    /**
     * Until the next setCurrentInviewRatio call, the play and stop checks compare
     * currentInviewRatio against 0.
     */
    void resetPreviousInviewRatio() {
        previousInviewRatio = 0;
    }

    AdstirNativeMedia selectVideo(Context c, double assetRatio) {
        media = null;
        // With one media it is taken as is; with none, media stays null and null is returned.
        if (medias.length == 1) {
            media = medias[0];
        } else if (medias.length > 1) {
            // 面積ごとに動画のインデックスをまとめる
            Size size = new Size();
            // Equal areas share one group; for example, 640x360 and 1280x720 give keys 230400 and
            // 921600.
            for (int i = 0; i < medias.length; i++) {
                size.put(medias[i].getWidth()*medias[i].getHeight(), i);
            }

            // wifiなら最大サイズ、それ以外は最小サイズの動画を候補にする
            ArrayList<Integer> selectedVideoIndex;
            // Size is a TreeMap, so lastKey is the largest area and firstKey the smallest.
            if (Network.getNetworkEnvName(c).equals("wifi")) {
                selectedVideoIndex = size.get(size.lastKey());
            } else {
                selectedVideoIndex = size.get(size.firstKey());
            }
            AdstirNativeMedia[] selectedVideos = new AdstirNativeMedia[selectedVideoIndex.size()];

            for (int i = 0; i < selectedVideoIndex.size(); i++) {
                selectedVideos[i] = medias[selectedVideoIndex.get(i)];
            }

            // 縦横比の対数が最も近い動画を選ぶ
            HashMap<Integer, Integer> md = new HashMap<Integer, Integer>();
            for (int i = 0; i < selectedVideos.length; i++) {
                // The key is ln(height / width) scaled by 1e7 and truncated; 1280x720 gives
                // ln(0.5625) × 1e7 ≈ -5753641. Two candidates with the same key keep only the
                // later index.
                md.put((int)(1e7 * Math.log(selectedVideos[i].getHeight() / ((float)selectedVideos[i].getWidth()))), i);
            }
            // assetRatio (height / width) gets the same log and scale as the keys it is compared
            // against.
            media = selectedVideos[nearestPrime(md,(int)(1e7 * Math.log(assetRatio)))];
        }

        return media;
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    void setAutoRepeat(boolean isAutoRepeat) {
        this.isAutoRepeat = isAutoRepeat;
    }

    void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    void setClickTrackingUrls(String[] clickTrackingUrls) {
        this.clickTrackingUrls = clickTrackingUrls;
    }

    void setCurrentInviewRatio(float inviewRatio) {
        // Out-of-range values are dropped without shifting previousInviewRatio, so the last valid
        // change still drives the play and stop checks.
        if (inviewRatio >= 0.0f && inviewRatio <= 1.0f) {
            this.previousInviewRatio = this.currentInviewRatio;
            this.currentInviewRatio = inviewRatio;
        }
    }

    void setCurrentState(State state) {
        this.currentState = state;
    }

    void setDuration(int duration) {
        if (duration >= 0) {
            this.duration = duration;
        }
    }

    void setEndcard(Endcard endcard) {
        this.endcard = endcard;
    }

    void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    void setIcons(ArrayList<Icon> icons) {
        this.icons = icons;
    }

    void setInviewRatio(float inviewRatio) {
        if (inviewRatio > 1.0f || inviewRatio < 0.0f) return;
        this.inviewRatio = inviewRatio;
    }

    void setMediaEvents(AdstirMediaEventList mediaEvents) {
        this.mediaEvents = mediaEvents;
        // mediaEvents must be non-null, since it is dereferenced right after being stored.
        mediaEvents.updateBelongs();
    }

    void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    void setMediaPlayer(MediaPlayer mediaPlayer) {
        // Only a null argument releases the held player before the reference is dropped.
        if (mediaPlayer == null && this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = mediaPlayer;
    }

    void setMedias(AdstirNativeMedia[] medias) {
        this.medias = medias;
    }

    void setOutviewRatio(float outviewRatio) {
        if (outviewRatio > 1.0f || outviewRatio < 0.0f) return;
        this.outviewRatio = outviewRatio;
    }

    void setRepeatWait(int repeatWait) {
        if (repeatWait >= 0) {
            this.repeatWait = repeatWait;
        }
    }

    void setReplaceImage(ReplaceImage replaceImage) {
        this.replaceImage = replaceImage;
    }

    void setSoundSetting(boolean soundSetting) {
        this.soundSetting = soundSetting;
    }

    void setVolumeRatio(float volumeRatio) {
        // NaN also fails this range check, so it is logged and the previous ratio is kept.
        if (!(volumeRatio >= 0 && volumeRatio <= 1.0d)) {
            Log.e("volumeRatio is invalid : " + volumeRatio + ". using default value.");
        } else {
            this.volumeRatio = volumeRatio;
        }
    }

    public boolean isVideoAd() {
        // An ad with no alternative image is treated as a video ad.
        return StringUtil.isEmpty(altImage);
    }

    /**
     * Needs autoPlay on, no playback already running, and a rise in visibility that reaches full
     * view or crosses a threshold. Example with inviewRatio 0.5: a rise from 0.3 to 0.6 crosses it
     * and returns true, while a rise from 0.6 to 0.8 returns false.
     */
    boolean shouldInviewPlay() {
        if (!autoPlay || State.PLAYING == currentState) return false;
        if (previousInviewRatio < currentInviewRatio) {
            if (currentInviewRatio >= 1.0f)   return true;
            if (previousInviewRatio <= inviewRatio && inviewRatio <= currentInviewRatio)  return true;
            if (previousInviewRatio < outviewRatio && outviewRatio <= currentInviewRatio) return true;
        }
        return false;
    }

    /**
     * Mirrors shouldInviewPlay for a drop in visibility while playing: falling to 0 stops
     * playback, and so does falling across either threshold. Example with inviewRatio 0.5: a drop
     * from 0.7 to 0.4 returns true.
     */
    boolean shouldInviewStop() {
        if (currentInviewRatio >= previousInviewRatio || !autoPlay) return false;
        if (currentState != State.PLAYING) return false;
        if (currentInviewRatio <= 0) return true;
        if (previousInviewRatio >= inviewRatio && inviewRatio >= currentInviewRatio) return true;
        if (previousInviewRatio >= outviewRatio && outviewRatio >= currentInviewRatio) return true;
        return false;
    }

    /**
     * A TreeMap whose put appends the value to the list stored under its key instead of replacing
     * it, so keys stay sorted for firstKey and lastKey.
     */
    private class Size extends TreeMap<Integer, ArrayList<Integer>> {
        public ArrayList<Integer> put(Integer key, Integer value) {
            ArrayList<Integer> listValue;
            if (super.get(key) == null) {
                listValue = new ArrayList<Integer>();
            } else {
                listValue = super.get(key);
            }
            listValue.add(value);
            return super.put(key, listValue);
        }
    }
}
