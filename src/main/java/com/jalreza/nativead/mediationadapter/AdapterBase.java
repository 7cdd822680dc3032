/*
 * Base class for native ad mediation adapters. A subclass receives string parameters at
 * construction, does its loading in fetch(Activity), fills result fields such as title and icon
 * through the protected setters, and reports the outcome through onReceived or onFailed, which
 * reach the listener given to the public fetch.
 */
package com.jalreza.nativead.mediationadapter;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * ネイティブ広告アダプタ
 */
public abstract class AdapterBase {

    /**
     * Set once a receive or a failure has been passed to the listener, so only the first of the
     * two is delivered.
     */
    private boolean throughed = false;
    private Map<String, String> param = null;
    private Map<String, String> resultParam = new HashMap<String, String>();
    /**
     * Stays null until the public fetch runs; callbacks fired before that are dropped and leave
     * throughed unset.
     */
    private AdapterListener listener = null;
    private double rate = 0.0;

    public AdapterBase(Map<String, String> params) {
        this.setParameters(params);
    }

    /**
     * Clicks are not guarded by throughed and reach the listener every time.
     */
    protected void onClicked() {
        if (this.listener != null) {
            this.listener.onClicked();
        }
    }

    protected void onFailed() {
        if ((this.listener != null) && (this.throughed == false)) {
            this.listener.onFailed();
            this.throughed = true;
        }
    }

    protected final void onReceived() {
        if ((this.listener != null) && (this.throughed == false)) {
            this.listener.onReceived();
            this.throughed = true;
        }
    }

    private void setParameters(Map<String, String> params) {
        this.param = params;
    }

    public void fetch(Activity activity, AdapterListener listener) {
        // The listener is stored before the subclass fetch runs, so results reported during that
        // call are delivered.
        this.listener = listener;
        this.fetch(activity);
    }

    protected abstract void fetch(Activity activity);

    public abstract void imp();

    public abstract void click();

    public abstract void destroy();

    public double getRate() {
        return this.rate;
    }

    /**
     * Returns the live map the setters write into, keyed by "landingPageUrl", "title",
     * "description", "icon", "image" and "cta".
     */
    public Map<String, String> getResultParam() {
        return this.resultParam;
    }

    public Map<String, String> getParameters() {
        return this.param;
    }

    protected void setLandingPageUrl(String landingPageUrl) {
        this.resultParam.put("landingPageUrl", landingPageUrl);
    }

    protected void setTitle(String title) {
        this.resultParam.put("title", title);
    }

    protected void setDescription(String description) {
        this.resultParam.put("description", description);
    }

    protected void setIcon(String icon) {
        this.resultParam.put("icon", icon);
    }

    protected void setImage(String image) {
        this.resultParam.put("image", image);
    }

    protected void setCta(String cta) {
        this.resultParam.put("cta", cta);
    }

    protected void setRate(double rate) {
        this.rate = rate;
    }
}
