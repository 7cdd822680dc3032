package com.jalreza.nativead.video;

import com.jalreza.common.Http;

/**
 * A tracking event of a native video ad: its type (e.g. "start") and the URL requested when it
 * happens. Each event is sent once.
 */
class AdstirMediaEvent {

    private String type;
    private String url;
    private boolean tracked = false;

    AdstirMediaEvent(String type, String url) {
        this.type = type;
        this.url = url;
    }

    String getType() {
        return type;
    }

    /**
     * Requests the URL on a new thread, the first time only; the response is ignored.
     */
    void track() {
        // The flag is set before the thread starts, so a second call on the same event sends
        // nothing.
        if (tracked) return;
        tracked = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is discarded, so a failed request is neither retried nor reported.
                Http.getHttp(url, 10, Http.getUA(null));
            }
        }).start();
    }
}
