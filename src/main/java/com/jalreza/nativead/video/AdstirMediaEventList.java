package com.jalreza.nativead.video;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tracking events of one native video ad.
 */
class AdstirMediaEventList extends ArrayList<AdstirMediaEvent> {

    /**
     * Event type to the events of that type; rebuilt by updateBelongs once the list is filled.
     */
    private HashMap<String, ArrayList<AdstirMediaEvent>> belongs = new HashMap<String, ArrayList<AdstirMediaEvent>>();

    /**
     * Call this after the events are added. track(type) sees only the events present at the last
     * rebuild.
     */
    void updateBelongs() {
        // Clearing first means a repeated call does not duplicate events.
        belongs.clear();
        for (AdstirMediaEvent event : this) {
            ArrayList<AdstirMediaEvent> events = belongs.get(event.getType());
            if (events == null) {
                events = new ArrayList<AdstirMediaEvent>();
                belongs.put(event.getType(), events);
            }
            events.add(event);
        }
    }

    /**
     * Sends the events of this type.
     */
    void track(String type) {
        // An unknown type sends nothing.
        ArrayList<AdstirMediaEvent> events = belongs.get(type);
        if (events != null) {
            for (AdstirMediaEvent event : events) {
                event.track();
            }
        }
    }

    /**
     * Sends the progress events whose offset the playback position (ms) has reached.
     */
    void trackProgress(int position) {
        // Called again and again with rising positions. Each event's own flag keeps one already
        // sent from going out again. For example, offset 5000 is sent at the first position of
        // 5000 or more.
        for (AdstirMediaEvent event : this) {
            if (event instanceof AdstirProgressEvent && ((AdstirProgressEvent) event).getOffset() <= position) {
                event.track();
            }
        }
    }
}
