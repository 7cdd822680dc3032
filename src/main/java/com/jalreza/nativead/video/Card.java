/*
 * Holds an HTML card parsed from JSON and renders it in a lazily created WebView. The constructor
 * accepts only type html and turns any JSON problem into an InstantiationException. createCardView
 * must run before showCard, hideCard or release have any view to act on: it builds the WebView
 * once, hidden. showCard then loads the stored HTML into that view and makes it visible.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

abstract class Card {

    private String type;
    private String html;
    private WebView view;

    public Card(JSONObject jsonObject) throws InstantiationException {
        try {
            String type = jsonObject.getString("type");
            // Any other type rejects the card; a missing key makes getString throw, and that
            // becomes the JSON parse error below.
            if (type != null && type.equals("html")) {
                setType("html");
                setHtml(jsonObject.getString("html"));
            } else {
                throw new InstantiationException("Card type is not html.");
            }
        } catch (JSONException e) {
            throw new InstantiationException("JSON parse error:" + e);
        }
    }

    public WebView createCardView(Context context) {
        // Built once and reused; later calls return the same view until release clears it.
        if (view == null) {
            view = new WebView(context);
            view.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setSupportZoom(true);
            // 8 * 1024 * 1024 = 8,388,608 bytes.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // From API 17 on, media in the card can start playing without a user tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }

            view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            view.setHorizontalScrollBarEnabled(false);
            view.setHorizontalFadingEdgeEnabled(false);
            view.setVerticalScrollBarEnabled(false);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public String getHtml() {
        return html;
    }

    public String getType() {
        return type;
    }

    public WebView getView() {
        return view;
    }

    /**
     * Returns true only when it actually hid a visible card, so a second call in a row returns
     * false.
     */
    public boolean hideCard() {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Expects a view from createCardView, because the view is used without a null check; after
     * release, the next createCardView builds a new one.
     */
    public void release() {
        view.stopLoading();
        view.setWebViewClient(null);
        view.setWebChromeClient(null);
        view.removeAllViews();
        view.destroy();
        view = null;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean showCard() {
        // Returns false without loading anything when no view has been created yet.
        if (view == null || !type.equals("html")) {
            return false;
        }
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        view.setVisibility(View.VISIBLE);

        return true;
    }
}
