/*
 * Hosts an ad page in a WebView and links it to native code both ways. The injected script turns
 * mraid calls into prefixed alerts; the Chrome client catches those, confirms them and hands the
 * parsed function name and parameters to one dispatcher, which opens links, moves the view into
 * and out of a full-screen dialog, or defers to the subclass and the Listener. Scripts sent to the
 * page wait in a queue until the page reports onLoad, and stop empties that queue again.
 */
package com.jalreza.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalreza.common.Http;
import com.jalreza.common.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with the MRAID bridge. The page calls native code with
 * alert("adstir://{'function':name,'parameters':[...]}"); native code calls the page with queueJS,
 * which holds the scripts until the page has reported onLoad.
 */
public abstract class MraidWebView extends WebView {

    /**
     * The bridge functions the page may call; sent to the page as supported_functions.
     */
    public final String[] SUPPORT = {"onLoad", "open", "expand", "close", "size", "reload", "awakeNative"};

    /**
     * The page side of the bridge: the mraid object, the adstir.call channel, and setInViewRatio,
     * which turns the visible ratio into mraid's viewableChange event.
     */
    private static final String MRAID_JS =
            "(function(){" +
                    "var listeners={},state='loading',viewable=false;" +
                    "function call(f,p){alert('adstir://'+JSON.stringify({'function':f,'parameters':p||[]}));}" +
                    "function fire(e,a){(listeners[e]||[]).slice().forEach(function(l){l.apply(null,a);});}" +
                    "function setState(s){state=s;fire('stateChange',[s]);}" +
                    "window.mraid={" +
                    "getVersion:function(){return '2.0';}," +
                    "getState:function(){return state;}," +
                    "isViewable:function(){return viewable;}," +
                    "addEventListener:function(e,l){(listeners[e]=listeners[e]||[]).push(l);}," +
                    "removeEventListener:function(e,l){var a=listeners[e]||[],i=a.indexOf(l);if(i>=0)a.splice(i,1);}," +
                    "open:function(url){call('open',[url]);}," +
                    "expand:function(){setState('expanded');call('expand');}," +
                    "close:function(){setState('default');call('close');}};" +
                    "window.adstir={call:call};" +
                    "window.setInViewRatio=function(r){if(viewable!=(r>0)){viewable=r>0;fire('viewableChange',[viewable]);}};" +
                    "window.addEventListener('load',function(){setState('default');fire('ready',[]);});" +
                    "})();";

    /**
     * Prefix shared by the injected script and the alert handler; alerts without it get the
     * WebView's default handling.
     */
    private static final String SCHEME = "adstir://";

    public enum Type {
        inline1
    }

    /**
     * mraidInit comes after the queued scripts have run, openModal after the dialog shows,
     * openOther after a link is opened, reload with the page's JSON string or null, returnApp
     * after the dialog closes.
     */
    public interface Listener {
        void mraidInit();

        void openModal();

        void openOther();

        void reload(String json);

        void returnApp();
    }

    /**
     * May be null; every callback site checks it.
     */
    public Listener listener;
    protected Activity activity;
    protected FrameLayout adstir;
    /**
     * The spot size given to the constructor, kept for subclasses.
     */
    protected int defaultH;
    protected int defaultW;

    /**
     * When true the activity is locked to portrait while the dialog is open.
     */
    private final boolean verticalOnly;
    private String mediaId;
    private int spotNo;
    /**
     * False until the page calls onLoad, and again after stop, so queueJS holds scripts in both
     * cases.
     */
    private boolean loaded = false;
    /**
     * Scripts in the order queueJS received them; run in that order on onLoad.
     */
    private final List<String> queue = new ArrayList<String>();
    /**
     * Non-null exactly while the full-screen dialog is open; guards openModal and closeModal from
     * running twice.
     */
    private Dialog dialog = null;
    /**
     * The requested orientation saved by openModal, only when verticalOnly.
     */
    private int orientation;

    public MraidWebView(Activity activity, FrameLayout adstirParent, Type type, int spotH, int spotW, boolean verticalOnly) {
        super(activity);
        this.activity = activity;
        this.adstir = adstirParent;
        this.defaultH = spotH;
        this.defaultW = spotW;
        this.verticalOnly = verticalOnly;
        // The bridge runs on alert calls from the injected script, so JavaScript must be on.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves ordinary page alerts to the WebView.
                if (message == null || !message.startsWith(SCHEME)) return false;
                // Confirmed before parsing, so the page's alert returns even when the message
                // cannot be parsed.
                result.confirm();
                try {
                    JSONObject call = new JSONObject(message.substring(SCHEME.length()));
                    MraidWebView.this.call(call.getString("function"), call.optJSONArray("parameters"));
                } catch (Exception e) {
                    Log.e(e);
                }
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs on a WebView worker thread, not the UI thread.
                return route(url);
            }
        });
    }

    /**
     * Base64 with NO_WRAP keeps the data URL on one line; the script is encoded as UTF-8.
     */
    public static String gerMraidJS() {
        return "data:text/javascript;base64," + Base64.encodeToString(MRAID_JS.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static boolean mraidOn() {
        return true;
    }

    /**
     * Function names not listed here are ignored. The injected script never sends onLoad itself;
     * the page has to call adstir.call('onLoad') or queued scripts stay held.
     */
    private void call(String function, JSONArray parameters) throws JSONException {
        Log.d("mraid " + mediaId + "/" + spotNo + ": " + function + " " + parameters);
        if ("onLoad".equals(function)) {
            loaded = true;
            // The queue is run before mraidInit, so the listener sees a page that has received
            // every earlier script.
            for (String js : queue) evaluateJavascript(js, null);
            queue.clear();
            if (listener != null) listener.mraidInit();
        } else if ("open".equals(function)) {
            // parameters[0] is the URL, opened with ACTION_VIEW from the activity.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parameters.getString(0))));
            if (listener != null) listener.openOther();
        } else if ("expand".equals(function)) {
            openModal();
        } else if ("close".equals(function)) {
            closeModal();
        } else if ("size".equals(function)) {
            // The first parameter is the height and the second the width.
            size(parameters.getInt(0), parameters.getInt(1));
        } else if ("reload".equals(function)) {
            reload(parameters.optString(0, null));
        } else if ("awakeNative".equals(function)) {
            awakeNative(parameters);
        }
    }

    /**
     * The ad takes the whole screen: the web view moves into a full-screen dialog until close.
     */
    private void openModal() {
        if (dialog != null) return;
        // A view can have only one parent, so it leaves the spot container before becoming the
        // dialog's content.
        adstir.removeView(this);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(this);
        // The back key cancels the dialog; routing that to closeModal restores the view and
        // orientation as a page close would.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                closeModal();
            }
        });
        if (verticalOnly) {
            orientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        dialog.show();
        if (listener != null) listener.openModal();
    }

    private void closeModal() {
        if (dialog == null) return;
        dialog.dismiss();
        ((ViewGroup) getParent()).removeView(this);
        adstir.addView(this);
        dialog = null;
        // Restores the orientation saved in openModal.
        if (verticalOnly) activity.setRequestedOrientation(orientation);
        if (listener != null) listener.returnApp();
    }

    /**
     * While the setting "standin.server" is set, the page's requests go to it too; unset, the web
     * view loads them itself.
     */
    private WebResourceResponse route(String url) {
        // When the system property is unset, or the URL is not http or https, null lets the
        // WebView fetch it itself.
        if (System.getProperty("standin.server") == null || !url.startsWith("http")) return null;
        try {
            HttpURLConnection connection = Http.open(url, 10000, null);
            // Status codes of 400 and above have their body in the error stream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                // Only the first value of each header is kept; the status line has a null key and
                // is skipped.
                if (h.getKey() != null) headers.put(h.getKey(), h.getValue().get(0));
            }
            // Parameters are cut off, e.g. "text/html; charset=ISO-8859-1" gives "text/html", and
            // the encoding is always declared as UTF-8.
            String type = connection.getContentType() == null ? "text/plain" : connection.getContentType().split(";")[0];
            return new WebResourceResponse(type, "UTF-8", connection.getResponseCode(), connection.getResponseMessage(), headers, in);
        } catch (IOException e) {
            Log.e(e);
            // On an I/O error the page gets an empty 502 response instead of a failed load.
            return new WebResourceResponse("text/plain", "UTF-8", 502, "Bad Gateway", null, new ByteArrayInputStream(new byte[0]));
        }
    }

    /**
     * Receives the page's raw parameter array.
     */
    protected abstract void awakeNative(JSONArray array) throws JSONException;

    protected abstract void clearAdapter();

    protected abstract void size(int h, int w);

    public void loadHtml(String baseUrl, String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    protected void reload(String json) {
        if (listener != null) listener.reload(json);
    }

    /**
     * Scripts run at once after onLoad; before that they are held. evaluateJavascript must be
     * called on the UI thread.
     */
    public void queueJS(String js) {
        if (loaded) {
            evaluateJavascript(js, null);
        } else {
            queue.add(js);
        }
    }

    /**
     * An overlay is open while the ad is in its full-screen dialog.
     */
    public boolean isDialog() {
        return dialog != null;
    }

    /**
     * Stops the page and releases what it holds: the queued scripts, the dialog and the mediation
     * adapter.
     */
    public void stop() {
        // loaded is cleared before the queue so scripts sent after stop wait for the next onLoad;
        // closeModal is a no-op when no dialog is open.
        stopLoading();
        loaded = false;
        queue.clear();
        closeModal();
        clearAdapter();
    }

    /**
     * Inline HTML5 video in a WebView needs a hardware-accelerated window.
     */
    public boolean isVideoSupport() {
        return isHardwareAccelerated();
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSpotNo(int spotNo) {
        this.spotNo = spotNo;
    }
}
