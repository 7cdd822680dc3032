/*
 * Web view for fullscreen ads that fills its parent and can hand a request off to a mediation
 * adapter. After its first layout it records its own size in dip, and awakeNative passes that size
 * to the adapter as the ad size. awakeNative builds the adapter from the server's mediation
 * description, hides itself once the adapter receives an ad, and falls back to fallback markup or
 * a reload when something fails. Every new page or URL load first removes and destroys any current
 * adapter.
 */
package com.jalreza.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.Log;
import com.jalreza.fullscreen.mediationadapter.AdapterBase;
import com.jalreza.fullscreen.mediationadapter.AdapterFactory;
import com.jalreza.webview.MraidWebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenMraidWebView extends MraidWebView {
    private AdapterBase adapter;

    /**
     * -1 means the size has not been measured yet, in which case awakeNative uses defaultH and
     * defaultW.
     */
    private int height = -1;
    private int width = -1;

    public FullscreenMraidWebView(Activity activity, FrameLayout adstirParent, Type type, int spotH, int spotW, boolean verticalOnly) {
        super(activity, adstirParent, type, spotH, spotW, verticalOnly);
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The listener removes itself after the first measurement, using
        // removeOnGlobalLayoutListener from API 16 and the deprecated removeGlobalOnLayoutListener
        // before that. If an exception occurs before removal, the listener stays registered and
        // tries again on the next layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    FullscreenMraidWebView.this.height = Dip.pxToDip(FullscreenMraidWebView.this.activity, FullscreenMraidWebView.this.getHeight());
                    FullscreenMraidWebView.this.width = Dip.pxToDip(FullscreenMraidWebView.this.activity, FullscreenMraidWebView.this.getWidth());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        FullscreenMraidWebView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        @SuppressWarnings("deprecation")
                        ViewTreeObserver trashObserver = FullscreenMraidWebView.this.getViewTreeObserver();
                        trashObserver.removeGlobalOnLayoutListener(this);
                    }
                } catch (Exception e) {
                    Log.d(e);
                }
            }

        });
    }

    //NativeAd展開
    @Override
    protected void awakeNative(JSONArray array) throws JSONException {
        final String FORMAT =
                "<!DOCTYPE HTML>" +
                        "<html lang=\"ja\">" +
                        "<head>" +
                        "<meta charset=\"UTF-8\">" +
                        "<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0\">" +
                        "<style type='text/css'>html, body{ margin:0;padding:0;}body{text-align: center;}</style>" +
                        "</head>" +
                        "<script type=\"text/javascript\" src=\"" + MraidWebView.gerMraidJS() + "\"></script>" +
                        "%s" +
                        "</body>" +
                        "</html>";

        HashMap<String, String> params = null;

        // Expects index 1 of the array to hold the mediation object with params, class and
        // fallback keys, and index 0 to hold the reload data. A missing params or class key throws
        // JSONException to the caller before any adapter exists.
        JSONObject mediation = array.getJSONObject(1);
        JSONObject param = mediation.getJSONObject("params");

        Iterator<String> iterator = param.keys();
        params = new HashMap<String, String>();
        // Every param value is copied as a string.
        while (iterator.hasNext()) {
            String key = iterator.next();
            params.put(key, param.getString(key));
        }

        if (this.height != -1 && this.width != -1) {
            params.put("adsizeH", Integer.toString(this.height));
            params.put("adsizeW", Integer.toString(this.width));
        } else {
            params.put("adsizeH", Integer.toString(defaultH));
            params.put("adsizeW", Integer.toString(defaultW));
        }
        // The class name is resolved inside the mediationadapter package, e.g. class
        // "SampleAdapter" becomes com.jalreza.fullscreen.mediationadapter.SampleAdapter.
        String name = new StringBuilder("com.jalreza.fullscreen.mediationadapter")
                .append(".")
                .append(mediation.getString("class")).toString();
        this.adapter = AdapterFactory.getAdapter(name, params);

        final String js = (array.optString(0));
        try {
            // With no adapter, the fallback markup is placed where %s stands in FORMAT; if that
            // fails, a reload is requested with the reload data instead.
            if (this.adapter == null) {
                try {
                    loadHtml(null, String.format(FORMAT, mediation.getString("fallback")));
                } catch (Exception e) {
                    if (js != null) reload(js);
                }
                return;
            }

            // On success this web view is hidden so the adapter's view shows. On failure the
            // adapter is removed, the web view is shown again and a reload is requested.
            this.adapter.fetch(this.activity, new AdapterBase.AdapterListener() {
                @Override
                public void onClicked() {
                    if (FullscreenMraidWebView.this.listener != null) {
                        FullscreenMraidWebView.this.listener.openOther();
                    }
                }

                @Override
                public void onFailed() {
                    FullscreenMraidWebView.this.clearAdapter();
                    FullscreenMraidWebView.this.setVisibility(View.VISIBLE);
                    if (js != null) {
                        FullscreenMraidWebView.this.reload(js);
                    }
                }

                @Override
                public void onReceived() {
                    FullscreenMraidWebView.this.setVisibility(View.GONE);
                }
            });

            if (this.adapter != null) {
                // The adapter's view goes into adstir, the same container that clearAdapter
                // removes it from.
                adstir.addView(this.adapter.getAdView());
            }
        } catch (Exception e) {
            // Any error while fetching or adding the view triggers a reload and is logged.
            if (js != null)
                reload(js);
            Log.e(e);
        }
    }

    @Override
    protected void clearAdapter() {
        // The view is removed before the adapter is destroyed, so the container never holds a
        // destroyed adapter's view; with no adapter this does nothing.
        if (this.adapter != null) {
            adstir.removeView(this.adapter.getAdView());
            this.adapter.destoryImple();
            this.adapter = null;
        }
    }

    @Override
    public void loadHtml(final String baseUrl, final String html) {
        // Clearing first keeps an earlier mediation ad from staying over the new content.
        clearAdapter();
        super.loadHtml(baseUrl, html);
    }

    @Override
    public void loadUrl(final String url) {
        clearAdapter();
        super.loadUrl(url);
    }

    @Override
    protected void size(int h, int w) {
        // Ignores the requested h and w and always keeps the view filling its parent.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

}
