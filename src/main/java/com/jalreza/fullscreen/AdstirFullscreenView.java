/*
 * Shows a fullscreen interstitial ad in a web view that fills the hosting activity. Window
 * visibility drives its life cycle. When the window becomes visible, it registers a screen-state
 * receiver and calls start, which creates the FullscreenMraidWebView if needed, fetches the Google
 * Play id and then calls load on the UI thread; load builds an HTML page carrying a JSON request
 * description and the ad script. Hiding, detaching or the screen turning off call stop, which
 * destroys the web view, so each later start builds a fresh one. Web view events are forwarded to
 * an optional AdstirFullscreenListener, and the in-view ratio from VisibilityCheck is pushed into
 * the page as JavaScript.
 */
package com.jalreza.fullscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Log;
import com.jalreza.common.VisibilityCheck;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointName;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.SwipeInterstitialEndPoint;
import com.jalreza.webview.MraidWebView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdstirFullscreenView extends FrameLayout {

    /**
     * Static, so every fullscreen view in the process shares one endpoint table; the values it
     * returns still follow the current environment at each call.
     */
    private static SwipeInterstitialEndPoint endPoint = new SwipeInterstitialEndPoint();

    //広告取得するベースURL
    private final String baseUrl = "https://android.sdk.ad-stir.com/";
    /**
     * start does nothing unless this and spotNo are set: a null mediaId or a spotNo of zero or
     * less makes start return at once.
     */
    private final String mediaId;
    private final int spotNo;
    private final Activity activity;
    private VisibilityCheck mVisibilityCheck;
    /**
     * The host application's package name, sent as the request's origin.
     */
    private final String origin;

    //DeviceEventの監視
    private BroadcastReceiver receiver;

    //AdstirViewの稼働状態
    private boolean isStart;

    //サードパーティのlocation情報
    private Location location;
    //広告取得時のCallback
    private AdstirFullscreenListener listener = null;

    //広告View
    private FullscreenMraidWebView wv;

    /**
     * Extra text appended to the web view's user agent. It is read only when start creates the web
     * view, so a later change affects only the next web view.
     */
    private String appendUA = null;

    /**
     * Shared by both public constructors. When attrs is given, the layout attributes media and
     * spot replace the passed values, and a missing or non-numeric spot makes Integer.parseInt
     * throw NumberFormatException.
     */
    private AdstirFullscreenView(Activity activity, AttributeSet attrs, String mediaId, int spotNo) {
        super(activity, attrs);
        if (attrs != null) {
            mediaId = attrs.getAttributeValue(null, "media");
            spotNo = Integer.parseInt(attrs.getAttributeValue(null, "spot"));
        }
        this.mediaId = mediaId;
        this.spotNo = spotNo;
        this.activity = activity;
        this.origin = this.activity.getPackageName();

        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Cookie syncing starts and cookies are accepted before any web view loads, and expired
        // cookies are dropped.
        CookieSyncManager.createInstance(this.activity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();

        this.mVisibilityCheck = new VisibilityCheck(this.activity);
        this.mVisibilityCheck
                .setVisibilityTrackerListener(new VisibilityCheck.VisibilityTrackerListener() {
                    @Override
                    public void getVisibleArea(double area) {
                        // Truncates the visible area to one decimal place toward zero, so 0.87 is
                        // sent as setInViewRatio(0.8). The null check skips updates while no web
                        // view exists, which is the case between stop and the next start.
                        BigDecimal bd = new BigDecimal(area).setScale(1, BigDecimal.ROUND_DOWN);
                        if (AdstirFullscreenView.this.wv != null)
                            AdstirFullscreenView.this.wv.queueJS("setInViewRatio(" + bd.doubleValue() + ")");
                    }
                });
        mVisibilityCheck.addView(this, 0);
    }

    public AdstirFullscreenView(Activity activity, String mediaId, int spotNo) {
        this(activity, null, mediaId, spotNo);
    }

    public AdstirFullscreenView(Context context, AttributeSet attrs) {
        // Used when the view is inflated from XML. The context must be an Activity or the cast
        // throws ClassCastException, and mediaId and spotNo are then read from attrs.
        this((Activity) context, attrs, null, 0);
    }

    //HTML生成
    private String createHTML(Activity activity, String mediaId, int spotNo, String referer,
                              final String gid, final String jsonString, boolean videoTagSupport) {
        // Builds the request description as JSON and embeds it as adstir_vars in a page that loads
        // the MRAID script first and the ad script last, then returns the page source. A
        // JSONException stops filling the object, but the page is still built from whatever was
        // already added.
        JSONObject result = new JSONObject();

        try {
            result.put("ver", "3.0");
            result.put("platform", "webview");
            result.put("origin", referer);
            result.put("app_id", mediaId);
            result.put("ad_spot", spotNo);
            result.put("instl", 1);
            result.put("fs", 1);
            int orientation = activity.getResources().getConfiguration().orientation;
            // Any orientation other than landscape is sent as portrait.
            result.put("orientation", (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait");
            result.put("use_sdk_ivw", 1);
            result.put("video_support", (videoTagSupport) ? 1 : 0);
            if (gid != null) {
                result.put("id", "google");
                result.put("uid", gid);
            }
            // mraid_type is sent only when FullscreenMraidWebView.mraidOn() returns true.
            if (FullscreenMraidWebView.mraidOn()) {
                result.put("mraid_type", "interstitial_portrait");
            }
            result.put("sdk_vendor", "adstir");
            result.put("sdk_version", Integer.toString(21506));
            result.put("supported_functions", new JSONArray() {{
                // Reads SUPPORT through wv; this works because createHTML is only called from load
                // after the null check on wv.
                for (String v : wv.SUPPORT) {
                    put(v);
                }
            }});

            // Present only when load was triggered by the reload callback, which passes the page's
            // own reload data back in.
            if (jsonString != null) {
                result.put("reload_parameter", jsonString);
            }

            JSONObject attr = new JSONObject();
            if (this.location != null) {
                attr.put("lat", this.location.getLatitude());
                attr.put("long", this.location.getLongitude());
                attr.put("acc", this.location.getAccuracy());
            }
            attr.put("model", Build.MODEL);
            attr.put("osv", Build.VERSION.RELEASE);
            // The SIM operator code is split into its first three digits as mcc and the rest as
            // mnc, e.g. "310260" gives mcc 310 and mnc 260. A short or non-numeric code throws and
            // is ignored; if only the mnc parse fails, mcc stays in attr.
            try {
                TelephonyManager tmanager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = tmanager.getSimOperator();
                if (networkOperator != null) {
                    attr.put("mcc", Integer.parseInt(networkOperator.substring(0, 3)));
                    attr.put("mnc", Integer.parseInt(networkOperator.substring(3, networkOperator.length())));
                }
            } catch (Exception e) {
            }

            result.put("attr", attr);

            // Outside production, the ADTAG address is sent under debug.url.adtag.
            if (EndPoint.getCurrentEndPoint() != EndPointName.PRODUCTION) {
                JSONObject url = new JSONObject();
                JSONObject debug = new JSONObject();
                url.put("adtag", endPoint.get());
                debug.put("url", url);
                result.put("debug", debug);
            }
        } catch (JSONException e) {
        }

        // AD already holds the whole src attribute, so it goes straight into the tag.
        String adstirData =
                "<script type=\"text/javascript\" " + endPoint.get(EndPointType.AD) + "></script>";
        // When the page finishes loading, its handler passes an onLoad function-call message to
        // alert().
        return
                "<!DOCTYPE HTML>\n" +
                        "<html lang='ja'>" +
                        "<head>" +
                        "<meta charset='UTF-8'>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                        "<title>Adstir RTB</title>" +
                        "<style type='text/css'>html, body{ margin:0;\npadding:0;}" +
                        "body{ text-align: center;}" +
                        "</style>" +
                        "<script type=\"text/javascript\">window.addEventListener(\"load\", function(event){" +
                            "alert(\"adstir://{'function':'onLoad','parameters':[]}\");" +
                        "});</script>"+
                        "</head>\n" +
                        "<body>" +
                        "<script type=\"text/javascript\" src=\"" + FullscreenMraidWebView.gerMraidJS() + "\"></script>" +
                        "<script type=\"text/javascript\">var adstir_vars = " + result.toString() + ";</script>" +
                        adstirData +
                        "</body>\n" +
                        "</html>";
    }

    private int getHeight(Activity context) {
        // Display height in dip; start passes this and the width to the web view as its spot size.
        return Dip.pxToDip(context, context.getWindowManager().getDefaultDisplay().getHeight());
    }

    private int getWidth(Activity context) {
        return Dip.pxToDip(context, context.getWindowManager().getDefaultDisplay().getWidth());
    }

    /**
     * A null manager counts as offline, but an exception while reading network state counts as
     * connected, so loading still goes ahead.
     */
    private boolean isConnected(ConnectivityManager mConnectivityManager) {
        final boolean connected;
        if (mConnectivityManager == null) return false;
        try {
            final NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null) {
                connected = info.isConnected();
            } else {
                connected = false;
            }
        } catch (Exception e) {
            Log.e(e);
            return true;
        }
        return connected;
    }

    //広告の取得
    private void load(final String gid, final String jsonString) {
        // Returns without loading when no web view exists, which also drops a Google Play id
        // callback that arrives after stop. Below Android 4.4 the method only logs a message.
        if (this.wv == null) return;
        //Android4.4未満では、動作未保証
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i("adstir fullscreen supports Android 4.4 or higher");
            return;
        }

        // Reinstalled on every load so the reload callback captures this call's gid; each reload
        // loads again with the same id and the new reload data.
        this.wv.listener = new MraidWebView.Listener() {
            @Override
            public void mraidInit() {
                if (AdstirFullscreenView.this.listener != null) {
                    AdstirFullscreenView.this.listener.init(AdstirFullscreenView.this);
                }
            }

            @Override
            public void openModal() {
                if (AdstirFullscreenView.this.listener != null) {
                    AdstirFullscreenView.this.listener.onPresentAdScreen(AdstirFullscreenView.this);
                }
            }

            @Override
            public void openOther() {
                if (AdstirFullscreenView.this.listener != null) {
                    AdstirFullscreenView.this.listener.onLeaveApplication(AdstirFullscreenView.this);
                }
            }

            @Override
            public void reload(String jsonString) {
                AdstirFullscreenView.this.load(gid, jsonString);
            }

            @Override
            public void returnApp() {
                if (AdstirFullscreenView.this.listener != null) {
                    AdstirFullscreenView.this.listener.onDismissAdScreen(AdstirFullscreenView.this);
                }
            }
        };
        //オーバーレイが出ている場合には、読み込みをしない
        if (!this.wv.isDialog()) {
            // Loading happens only when the web view reports no dialog and the network is
            // connected; otherwise this call does nothing further.
            Context c = this.getContext().getApplicationContext();
            ConnectivityManager mConnectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (this.isConnected(mConnectivityManager)) {
                // Stops the current content before the new page replaces it.
                this.wv.stop();
                String html = this.createHTML(this.activity, this.mediaId, this.spotNo, this.origin, gid, jsonString, this.wv.isVideoSupport());
                Log.d(html);

                this.wv.loadHtml(this.baseUrl, html);
            }
        }
    }

    //Activityへの通知の受け取り
    private void registerReceiver() {
        // Drops any earlier receiver first, so at most one is registered at a time.
        if (this.receiver != null)
            this.activity.unregisterReceiver(this.receiver);
        this.receiver = null;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Screen off stops the ad. Screen on restarts it only when the keyguard is not
                // showing, which leaves the locked case to ACTION_USER_PRESENT after the user
                // unlocks. Repeated start calls are ignored while the ad is running.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    AdstirFullscreenView.this.stop();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null) {
                        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                            AdstirFullscreenView.this.start();
                        }
                    }
                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    AdstirFullscreenView.this.start();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        this.activity.registerReceiver(this.receiver, filter);
    }

    public AdstirFullscreenListener getListener() {
        return this.listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver is removed before stop, so a late screen event cannot restart a view that
        // is being detached.
        this.unregisterReceiver();
        this.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each hide destroys the web view through stop, so becoming visible again creates a new
        // web view and requests a fresh ad.
        if (visibility == View.VISIBLE) {
            this.registerReceiver();
            this.start();
        } else {
            this.unregisterReceiver();
            this.stop();
        }
    }

    /**
     * Applied only when start next creates the web view.
     */
    public void setAppendUA(String ua) {
        this.appendUA = ua;

    }

    public void setListener(AdstirFullscreenListener callback) {
        this.listener = callback;
    }

    /**
     * Read each time a request is built, so a new location applies from the next load.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    //広告読み込み
    private void start() {
        // Requires a positive spot number and a media id. isStart turns repeated calls into no-ops
        // until stop clears it.
        if (this.spotNo <= 0) return;
        if (this.mediaId == null) return;
        if (this.isStart) return;
        this.isStart = true;
        if (this.wv == null) {
            int width = getWidth(this.activity);
            int height = getHeight(this.activity);

            // The constructor takes height before width; both are the display size in dip.
            this.wv = new FullscreenMraidWebView(this.activity, this, MraidWebView.Type.inline1, height, width, false);
            this.wv.setMediaId(this.mediaId);
            this.wv.setSpotNo(this.spotNo);

            if (this.appendUA != null) {
                this.wv.getSettings().setUserAgentString(this.wv.getSettings().getUserAgentString() + " " + this.appendUA);
            }

            this.addView(this.wv);
        }
        // The id arrives through a callback, and load touches the web view, so it is moved onto
        // the UI thread with runOnUiThread. Errors are only logged, and a null id means the
        // request is sent without the id fields.
        GooglePlayId.getGooglePlayId(this.activity, new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(final String id) {
                try {
                    AdstirFullscreenView.this.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                AdstirFullscreenView.this.load(id, null);
                            } catch (Exception e) {
                                Log.e(e);
                            }
                        }

                    });
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        });
    }

    private void stop() {
        // Clears isStart first so start can run again. The web view is then stopped, detached if
        // it is still a child of this view, destroyed and dropped.
        this.isStart = false;
        if (this.wv != null) {
            this.wv.stop();
            if (this.wv.getParent() == this)
                this.removeView(this.wv);
            this.wv.destroy();
            this.wv = null;
        }
    }

    private void unregisterReceiver() {
        if (this.receiver != null)
            this.activity.unregisterReceiver(this.receiver);
        this.receiver = null;
    }

    /**
     * A class with empty methods, so callers override only the events they need. init fires on
     * MRAID setup, onPresentAdScreen when a modal opens, onLeaveApplication when the ad opens
     * something outside the app, and onDismissAdScreen when the user returns to the app.
     */
    public static class AdstirFullscreenListener {
        public void init(AdstirFullscreenView adstirView) {
        }

        public void onDismissAdScreen(AdstirFullscreenView adstirView) {
        }

        public void onLeaveApplication(AdstirFullscreenView adstirView) {
        }

        public void onPresentAdScreen(AdstirFullscreenView adstirView) {
        }
    }

}
