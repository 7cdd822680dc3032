/*
 * Carries a single rewarded-ad outcome, either loaded or rewarded, in a public final field.
 */
package com.project.gugu.music.service.eventbus.events;

public class RewardedAdEvent {

    public final EventType type;

    public RewardedAdEvent(EventType type) {
        this.type = type;
    }

    public enum EventType {
        ON_LOADED,
        ON_REWARDED
    }
}
