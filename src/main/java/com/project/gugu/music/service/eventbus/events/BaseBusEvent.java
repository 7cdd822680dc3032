/*
 * Holds one event type fixed at construction and hands it back through type() for bus subscribers.
 */
package com.project.gugu.music.service.eventbus.events;

public class BaseBusEvent implements EventBusEvent {

    private EventBusEventType type;

    public BaseBusEvent(EventBusEventType type) {
        this.type = type;
    }

    @Override
    public EventBusEventType type() {
        return type;
    }

}
