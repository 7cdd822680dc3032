/*
 * Shows one ad creative as a full-size child: HTML is rendered in a WebView when the resource type
 * is "html", and any other type loads an image from the resource's image source through
 * ImageViewAsync. The container starts hidden, so the caller must make it visible. Touches on the
 * web content are consumed, and a finished tap is turned into a click on this layout, so a click
 * listener set on the container receives it. Whichever child was built is torn down by release,
 * which also runs when the view is detached.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

class CreativeResourceView extends RelativeLayout {

    private WebView webView;
    private ImageViewAsync imageView;

    /**
     * Builds no child, so both fields stay null and release has nothing to free.
     */
    public CreativeResourceView(Context context) {
        super(context);
    }

    public CreativeResourceView(Context context, Icon resource) {
        super(context);

        LayoutParams mainParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Only the exact string "html" chooses the WebView branch.
        if(resource.getType().equals("html")) {
            webView = new WebView(context);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setHorizontalFadingEdgeEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.loadDataWithBaseURL(null, resource.getHtml(), "text/html", "UTF-8", null);
            // Returning true consumes every touch, so the page itself never scrolls or follows
            // links from touches. Only ACTION_UP fires callOnClick, and that path needs API 15, so
            // on older devices taps do nothing.
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            callOnClick();
                        }
                    }
                    return true;
                }
            });
            // Index 0 keeps the creative beneath any views added to this layout later.
            addView(webView, 0, mainParams);
        } else {
            imageView = new ImageViewAsync(context, resource.getImgSrc());
            addView(imageView, 0, mainParams);
        }
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Children are removed each time the view leaves the window, so if it is attached again it
        // shows nothing.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The WebView is taken out of the hierarchy and its clients cleared before destroy is called.
     * The fields are not cleared, so a second call repeats these steps on the same objects.
     */
    public void release(){
        if (webView != null) {
            removeView(webView);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.removeAllViews();
            webView.destroy();
        }

        if (imageView != null) {
            this.removeView(imageView);
            // This also drops the image view's pending UI posts and recycles its bitmap.
            imageView.release();
        }
    }

}
