package com.jalreza.fullscreen.mediationadapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

/**
 * フルスクリーン広告アダプタ
 */
public abstract class AdapterBase {

    private Map<String, String> param = null;
    private AdapterListener listener = null;

    public AdapterBase(Map<String, String> params) {
        this.param = params;
    }

    /**
     * The on* methods do nothing before fetch and after destroy, because the listener is null
     * then.
     */
    protected void onClicked() {
        if (this.listener != null) {
            this.listener.onClicked();
        }
    }

    protected void onFailed() {
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    protected void onReceived() {
        if (this.listener != null) {
            this.listener.onReceived();
        }
    }

    public void fetch(Activity activity, AdapterListener listener) {
        // The listener is set before the subclass fetch runs, since the fetch may call back at once.
        this.listener = listener;
        this.fetch(activity);
    }

    /**
     * Drops the listener first, so nothing the network reports after destroy reaches the web view.
     */
    public void destoryImple() {
        this.listener = null;
        this.destroy();
    }

    /**
     * Subclasses start loading here and may call onReceived, onFailed or onClicked at any point
     * afterwards.
     */
    public abstract void fetch(Activity activity);

    public abstract void destroy();

    public abstract ViewGroup getAdView();

    /**
     * Returns the map given to the constructor, not a copy.
     */
    public Map<String, String> getParameters() {
        return this.param;
    }

    public interface AdapterListener {
        void onClicked();

        void onFailed();

        void onReceived();
    }
}
