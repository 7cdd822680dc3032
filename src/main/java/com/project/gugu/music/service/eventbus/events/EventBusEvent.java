package com.project.gugu.music.service.eventbus.events;

/**
 * An event posted on the event bus, known by its type.
 */
public interface EventBusEvent {
    /**
     * Lets a subscriber tell events apart without testing their classes.
     */
    EventBusEventType type();
}
