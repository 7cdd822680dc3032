/*
 * Robolectric tests of the native video ad. AdstirNativeVideoParser turns an ad's JSON into an
 * AdstirNativeVideo with its media, events, end card and sound settings. AdstirNativeVideoView
 * loads that video, plays it through MediaPlayer's shadow, sends tracking calls to AdMediaServer
 * and releases the player when detached or replaced. AdstirNativeVideoCache downloads a video into
 * the cache directory under the SHA-1 of its URL, and the player is told about that same path.
 * setUp registers a video decoder before each test because parsing refuses a video the device
 * cannot decode.
 */
package com.jalreza.nativead.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalreza.common.Sha1;
import com.jalreza.nativead.AdstirNativeAdResponse;
import com.jalreza.nativead.mediationadapter.AdapterBase;
import com.jalreza.nativead.mediationadapter.AdapterListener;

import org.json.JSONException;
import org.json.JSONObject;
import com.project.gugu.music.Await;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.AdMediaServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoTest {
    /**
     * The ad's video URL. Both the cache file name and the media player's registered data source
     * are derived from it.
     */
    private static final String VIDEO = "https://ad.ad-stir.com/admedia/ad.mp4";
    /**
     * Prefix of every tracking URL, so each request shows up in AdMediaServer.tracked() as "e="
     * plus the event name.
     */
    private static final String T = "https://ad.ad-stir.com/adtrack?e=";
    /**
     * Single quotes are accepted by org.json. The ad lasts 1000 ms, has four track entries
     * including one of unknown type, one 640x360 mp4 source, an html end card and a volume ratio
     * given as the string "0.5".
     */
    private static final String JSON = "{'duration':1000,'error':'" + T + "error',"
            + "'click':{'clickThrough':'https://ad.ad-stir.com/lp','clickTracking':['" + T + "click']},"
            + "'track':[{'type':'start','url':'" + T + "start'},{'type':'midpoint','url':'" + T + "mid'},"
            + "{'type':'complete','url':'" + T + "complete'},{'type':'unknown','url':'" + T + "x'}],"
            + "'impression':['" + T + "imp'],"
            + "'video':[{'src':'" + VIDEO + "','type':'video/mp4','width':640,'height':360}],"
            + "'endCard':{'type':'html','html':'<p>end</p>'},'ext':{'soundSetting':'ON','volumeRatio':'0.5'}}";

    private Activity activity;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // A fresh activity per test. Its cache directory holds the downloaded videos.
        activity = Robolectric.setupActivity(Activity.class);
        // Registers an AVC decoder for 640x360. Without any codec, parse throws, as the last case
        // of the parse test shows after reset().
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 360))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
    }

    @Test
    public void parseReadsTheAdAndRefusesWhatItCannotUse() throws Exception {
        AdstirNativeVideo video = AdstirNativeVideoParser.parse(activity, new JSONObject(JSON), "m", 1);
        assertEquals(1000, video.getDuration());
        assertEquals(VIDEO, video.getMedias()[0].getUrl());
        // All four track entries are kept, the unknown type among them.
        assertEquals(4, video.getMediaEvents().size());
        // The midpoint event's offset is half the duration: 1000 / 2 = 500 ms.
        assertEquals(500, ((AdstirProgressEvent) video.getMediaEvents().get(1)).getOffset());
        assertEquals("<p>end</p>", video.getEndcard().getHtml());
        // 'ON' reads as true and the string '0.5' as the float 0.5.
        assertTrue(video.isSoundSetting() && video.getVolumeRatio() == 0.5f && video.isVideoAd());

        // An empty video list and an end card of type image are refused with the parser's own
        // exception.
        refused(new JSONObject(JSON).put("video", new org.json.JSONArray()), AdstirNativeVideoParserException.class);
        refused(new JSONObject(JSON).put("endCard", new JSONObject("{'type':'image'}")), AdstirNativeVideoParserException.class);
        JSONObject noClick = new JSONObject(JSON);
        noClick.remove("click");
        // A missing "click" object surfaces as the JSONException from org.json, not as a parser
        // exception.
        refused(noClick, JSONException.class);
        // With the decoder removed, the otherwise valid JSON is refused as well.
        ShadowMediaCodecList.reset();
        refused(new JSONObject(JSON), AdstirNativeVideoParserException.class);
    }

    private void refused(JSONObject json, Class<? extends Exception> expected) {
        try {
            AdstirNativeVideoParser.parse(activity, json, "m", 1);
            // fail throws AssertionError, an Error rather than an Exception, so the catch below
            // lets it through and the test fails.
            fail("parsed " + json);
        } catch (Exception e) {
            // Compares the exact class, so a subclass of the expected exception would not match.
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void viewPlaysTheVideoTracksItAndReleasesOnDetach() throws Exception {
        // An array so the listener lambda can record the error code it receives.
        final ErrorCode[] failed = new ErrorCode[1];
        AdstirNativeVideoView view = new AdstirNativeVideoView(activity);
        view.setAdstirNativeVideoListener(code -> failed[0] = code);
        view.load(null);
        // load(null) reports VIDEO_NOT_SPECIFIED to the listener before returning.
        assertEquals(ErrorCode.VIDEO_NOT_SPECIFIED, failed[0]);
        failed[0] = null;

        activity.setContentView(view);
        // The player's shadow must know the cached file before load, or preparing the data source
        // fails.
        playerKnowsTheCachedVideo();
        AdstirNativeVideo video = AdstirNativeVideoParser.parse(activity, new JSONObject(JSON), "m", 1);
        view.load(video);
        // The player is created once the video has been cached.
        Await.until(() -> video.getMediaPlayer() != null);
        // Advances the main looper 1200 ms, past the 1000 ms duration, so the start, midpoint and
        // complete events all fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // A click on the first child opens the clickThrough URL as a view intent.
        view.getChildAt(0).performClick();
        assertEquals("https://ad.ad-stir.com/lp", shadowOf(activity).getNextStartedActivity().getDataString());
        // Impression, progress and click tracking all reach the server. The "unknown" entry is not
        // waited for.
        Await.until(() -> AdMediaServer.tracked().containsAll(Arrays.asList("e=imp", "e=start", "e=mid", "e=complete", "e=click")));
        assertNull(failed[0]);

        MediaPlayer player = video.getMediaPlayer();
        ((ViewGroup) view.getParent()).removeView(view);
        // Removing the view from its parent detaches it. That releases the player, drops the
        // video's reference to it and moves the player's shadow to END.
        assertNull(video.getMediaPlayer());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** The media player's stand-in learns the video as the cache stores it. */
    private void playerKnowsTheCachedVideo() throws Exception {
        // Same path the cache writes to, so the player's data source and the downloaded file
        // agree.
        String file = new File(activity.getCacheDir(), "adstir_native_video_cache/" + Sha1.generate(VIDEO)).getPath();
        // Registers a duration of 1000 ms with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aSecondLoadReleasesThePlayerOfTheFirst() throws Exception {
        AdstirNativeVideoView view = new AdstirNativeVideoView(activity);
        activity.setContentView(view);
        playerKnowsTheCachedVideo();
        AdstirNativeVideo first = AdstirNativeVideoParser.parse(activity, new JSONObject(JSON), "m", 1);
        view.load(first);
        Await.until(() -> first.getMediaPlayer() != null);
        view.load(AdstirNativeVideoParser.parse(activity, new JSONObject(JSON), "m", 1));
        // Loading a second video into the same view releases the first video's player at once.
        assertNull(first.getMediaPlayer());
    }

    @Test
    public void selectVideoTakesTheNearestAspectRatioOfEqualAreas() throws Exception {
        // Both sources have the same area: 640*360 = 480*480 = 230400. Only the ratio decides
        // between them.
        AdstirNativeVideo video = AdstirNativeVideoParser.parse(activity, new JSONObject(JSON).put("video", new org.json.JSONArray(
                "[{'src':'a.mp4','type':'video/mp4','width':640,'height':360},{'src':'b.mp4','type':'video/mp4','width':480,'height':480}]")), "m", 1);
        // A height/width ratio of 360/640 = 0.5625 equals a.mp4's ratio exactly. A ratio of 1.0
        // matches the square b.mp4.
        assertEquals("a.mp4", video.selectVideo(activity, 360 / 640.0).getUrl());
        assertEquals("b.mp4", video.selectVideo(activity, 1.0).getUrl());
    }

    @Test
    public void adapterReportsOnceAndItsImageShowsInsteadOfAVideo() {
        // Counts, in order, received, failed and clicked callbacks.
        final int[] calls = new int[3];
        AdapterBase adapter = new AdapterBase(new HashMap<String, String>()) {
            @Override
            protected void fetch(Activity activity) {
                // Reports received and then failed. The expected counts {1, 0, 1} show that only
                // the first report reaches the listener.
                setImage("https://ad.ad-stir.com/admedia/ad.png");
                onReceived();
                onFailed();
            }

            public void imp() {
            }

            public void click() {
                // The clicked report is triggered from click(), which the image's click handler
                // calls.
                onClicked();
            }

            public void destroy() {
            }
        };
        adapter.fetch(activity, new AdapterListener() {
            public void onReceived() {
                calls[0]++;
            }

            public void onFailed() {
                calls[1]++;
            }

            public void onClicked() {
                calls[2]++;
            }
        });
        AdstirNativeVideoView view = new AdstirNativeVideoView(activity);
        // Built from an adapter response, the video shows the adapter's image in an ImageView
        // instead of a player.
        view.load(new AdstirNativeVideo("m", 1, new AdstirNativeAdResponse(adapter)));
        ImageView image = (ImageView) view.getChildAt(0);
        // The image is fetched asynchronously, so the drawable appears only later.
        Await.until(() -> image.getDrawable() != null);
        image.performClick();
        assertArrayEquals(new int[]{1, 0, 1}, calls);
    }

    @Test
    public void cacheStoresAndFindsAVideoByUrl() throws Exception {
        // Holds either the cached path or the name of the error code, and is null while a download
        // is running.
        final String[] result = new String[1];
        AdstirNativeVideoCacheListener listener = new AdstirNativeVideoCacheListener() {
            public void cacheCompleted(String path) {
                result[0] = path;
            }

            public void cacheFailed(ErrorCode errorCode) {
                result[0] = errorCode.name();
            }
        };
        BooleanSupplier done = () -> result[0] != null;
        AdstirNativeVideoCache.cache(activity, VIDEO, listener);
        Await.until(done);
        File file = new File(activity.getCacheDir(), "adstir_native_video_cache/" + Sha1.generate(VIDEO));
        // On success the listener gets the absolute path of the file named by the SHA-1 of the
        // URL.
        assertEquals(file.getAbsolutePath(), result[0]);
        // The cached bytes equal the file the server serves.
        assertArrayEquals(StandInServer.file("admedia/ad.mp4"), Files.readAllBytes(file.toPath()));
        assertTrue(AdstirNativeVideoCache.isCached(activity, VIDEO) && AdstirNativeVideoCache.hasFreeSpace(activity));
        // deleteFile removes just this URL's file, after which isCached reports false.
        assertTrue(AdstirNativeVideoCache.deleteFile(activity, VIDEO));
        assertFalse(AdstirNativeVideoCache.isCached(activity, VIDEO));

        result[0] = null;
        AdstirNativeVideoCache.cache(activity, "https://ad.ad-stir.com/admedia/none.mp4", listener);
        Await.until(done);
        // A URL the server does not serve fails with OPEN_STREAM_ERROR.
        assertEquals("OPEN_STREAM_ERROR", result[0]);
        // deleteAll empties the cache directory so later tests start without cached videos.
        assertTrue(AdstirNativeVideoCache.deleteAll(activity));
    }
}
