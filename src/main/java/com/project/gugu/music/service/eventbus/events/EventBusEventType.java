/*
 * Kinds of event that a bus event can report as its type.
 */
package com.project.gugu.music.service.eventbus.events;

public enum EventBusEventType {
    ON_LOADED,
    ON_REWARDED,
    LANGUAGE_CHANGE,
    ON_EXIT_FULL_SCREEN,
    ON_UN_LOCK_SCREEN,
    ON_PLAYER_STATE_CHANGE,
}
