/*
 * Robolectric tests of AdstirFullscreenView that play the page's side by hand. Each test attaches
 * the view to a fresh activity, shows the window through dispatchAppVisibility, and waits in
 * nextPage for the web view to load a page. vars reads the settings embedded in that page, call
 * feeds bridge alerts to the web chrome client, and runAdTag fetches the script and ad through the
 * web view client and hands the ad to awakeNative. The listener records event names in heard so
 * their order can be asserted.
 */
package com.jalreza.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdstirFullscreenViewTest {
    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private ActivityController<Activity> controller;
    private AdstirFullscreenView view;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        // The media id and spot 1 are what the page must report as app_id and ad_spot.
        view = new AdstirFullscreenView(controller.get(), "media-fs", 1);
        view.setListener(new AdstirFullscreenView.AdstirFullscreenListener() {
            @Override
            public void init(AdstirFullscreenView v) {
                heard.add("init");
            }

            @Override
            public void onPresentAdScreen(AdstirFullscreenView v) {
                heard.add("present");
            }

            @Override
            public void onLeaveApplication(AdstirFullscreenView v) {
                heard.add("leave");
            }

            @Override
            public void onDismissAdScreen(AdstirFullscreenView v) {
                heard.add("dismiss");
            }
        });
    }

    @Test
    public void shownViewLoadsItsPageAndThePageReachesTheListener() throws Exception {
        Location location = new Location("gps");
        // Checked back as attr.lat in the page's settings.
        location.setLatitude(35.5);
        view.setLocation(location);
        view.setAppendUA("appended/1");
        controller.get().setContentView(view);
        window(true);
        FullscreenMraidWebView wv = nextPage();
        LoadDataWithBaseURL page = shadowOf(wv).getLastLoadDataWithBaseURL();
        assertEquals("https://android.sdk.ad-stir.com/", page.baseUrl);
        assertTrue(page.data.contains("<script type=\"text/javascript\" src=\"https://js.ad-stir.com/js/adstir.js?20120726\">"));
        JSONObject vars = vars(wv);
        assertEquals("media-fs", vars.getString("app_id"));
        assertEquals(1, vars.getInt("ad_spot"));
        assertEquals("google", vars.getString("id"));
        assertEquals(35.5, vars.getJSONObject("attr").getDouble("lat"), 0);
        assertTrue(vars.getJSONArray("supported_functions").toString().contains("awakeNative"));
        // The appended text follows the web view's user agent after one space.
        assertTrue(wv.getSettings().getUserAgentString().endsWith(" appended/1"));

        call(wv, "onLoad");
        // Advancing the main looper 200 ms is enough for the view to evaluate setInViewRatio(1.0)
        // in the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("setInViewRatio(1.0)", shadowOf(wv).getLastEvaluatedJavascript());
        call(wv, "expand");
        // expand moves the web view into a dialog, and close puts it back under the view.
        assertTrue(wv.isDialog());
        call(wv, "close");
        assertEquals(view, wv.getParent());
        call(wv, "open", "https://www.ad-stir.com/");
        // open starts an activity whose data is the given URL.
        assertEquals("https://www.ad-stir.com/", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // After these calls the listener has heard exactly four events, in this order.
        assertEquals(Arrays.asList("init", "present", "dismiss", "leave"), heard);

        // hidden, the web view is stopped and released; shown again, a new one loads
        window(false);
        assertTrue(shadowOf(wv).wasDestroyCalled());
        assertEquals(0, view.getChildCount());
        window(true);
        FullscreenMraidWebView again = nextPage();
        ((ViewGroup) view.getParent()).removeView(view);
        assertTrue(shadowOf(again).wasDestroyCalled());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void awakeNativeShowsTheIMobileAdOrFallsBack() throws Exception {
        controller.get().setContentView(view);
        window(true);
        FullscreenMraidWebView wv = nextPage();
        // runAdTag ends in awakeNative, which adds a native ad view as the second child and hides
        // the web view.
        runAdTag(wv);
        // Runs what the view posted to the main looper before the children are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup imobile = (ViewGroup) view.getChildAt(1);
        assertEquals("i-mobile ad spot-1", ((Button) imobile.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, wv.getVisibility());

        // the page reloads: the next ad (IMobile with no spot id) fails, the web view shows again
        // and reloads; the last one has no adapter in this build, so its fallback shows
        call(wv, "reload", "{\"next\":1}");
        assertEquals(1, view.getChildCount());
        assertEquals("{\"next\":1}", vars(wv).getString("reload_parameter"));
        // runAdTag sends this reload parameter URL-encoded, e.g. {"next":1} as
        // %7B%22next%22%3A1%7D.
        runAdTag(wv);
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals("{\"next\":2}", vars(wv).getString("reload_parameter"));
        runAdTag(wv);
        LoadDataWithBaseURL fallback = shadowOf(wv).getLastLoadDataWithBaseURL();
        assertNull(fallback.baseUrl);
        assertTrue(fallback.data.contains("house ad"));
    }

    @Test
    public void aTapOnTheIMobileAdLeavesTheApplication() throws Exception {
        controller.get().setContentView(view);
        window(true);
        runAdTag(nextPage());
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) view.getChildAt(1)).getChildAt(0).performClick();
        // No bridge call runs in this test, so the tap's leave is the only event heard.
        assertEquals(Arrays.asList("leave"), heard);
    }

    /** What the window manager tells the activity's window when it is shown or hidden. */
    private void window(boolean visible) {
        // Calls the ViewRootImpl directly, as the window manager would, then advances the main
        // looper 20 ms so the view can react.
        controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for the view's web view to load its page, for at most 10 s. */
    private FullscreenMraidWebView nextPage() throws InterruptedException {
        // Polls for up to 10 s of real time: each round advances the main looper 20 ms, then
        // sleeps 30 ms so work off the main looper can progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View child = view.getChildAt(0);
            if (child instanceof FullscreenMraidWebView) {
                LoadDataWithBaseURL page = shadowOf((FullscreenMraidWebView) child).getLastLoadDataWithBaseURL();
                if (page != null) return (FullscreenMraidWebView) child;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("no page loaded");
    }

    private static JSONObject vars(FullscreenMraidWebView wv) throws Exception {
        String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        // The settings are the JSON between the marker and the next ;</script>; if the marker is
        // missing, indexOf's -1 plus the marker length gives a wrong start and parsing fails.
        int start = html.indexOf("var adstir_vars = ") + "var adstir_vars = ".length();
        return new JSONObject(html.substring(start, html.indexOf(";</script>", start)));
    }

    /** What the page does: alert("adstir://{...}"), which the web view passes to its chrome client. */
    private static void call(FullscreenMraidWebView wv, String function, Object... parameters) throws Exception {
        String message = "adstir://" + new JSONObject().put("function", function).put("parameters", new JSONArray(parameters));
        // The chrome client must return true, meaning it handled the alert; the JsResult's
        // receiver does nothing.
        assertTrue(shadowOf(wv).getWebChromeClient().onJsAlert(wv, null, message, new JsResult(r -> {
        })));
    }

    /** What the ad tag does, its requests going through the web view client as the web view sends them. */
    private static void runAdTag(FullscreenMraidWebView wv) throws Exception {
        assertTrue(get(wv, "https://js.ad-stir.com/js/adstir.js?20120726").contains("awakeNative"));
        JSONObject v = vars(wv);
        // The ad request repeats the page's app_id and ad_spot, and adds reload only when the page
        // carries a reload_parameter.
        String ad = get(wv, "https://ad.ad-stir.com/ad?app_id=" + v.getString("app_id") + "&ad_spot=" + v.getInt("ad_spot")
                + (v.has("reload_parameter") ? "&reload=" + URLEncoder.encode(v.getString("reload_parameter"), "UTF-8") : ""));
        JSONObject mediation = new JSONObject(ad);
        // awakeNative receives the ad's reload string followed by the whole ad object.
        call(wv, "awakeNative", mediation.getString("reload"), mediation);
    }

    private static String get(FullscreenMraidWebView wv, String url) throws Exception {
        // The web view client must answer the request itself, with status 200.
        WebResourceResponse response = shadowOf(wv).getWebViewClient().shouldInterceptRequest(wv, url);
        assertEquals(200, response.getStatusCode());
        try (InputStream in = response.getData()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 or 0, then decodes it as
            // UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
