/*
 * Lazily created single wrapper around the default EventBus that adds null checks and registration
 * guards before passing calls through.
 */
package com.norlatra.video.event;

import org.greenrobot.eventbus.EventBus;

/**
 * eventBus 管理类
 */
public class EventBusManager {
    private static EventBusManager instance;
    private final EventBus eventBus;

    private EventBusManager(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public static EventBusManager getInstance() {
        if (instance == null)
            instance = new EventBusManager(EventBus.getDefault());
        return instance;
    }

    public void register(Object subscriber) {
        // Skips null and already-registered subscribers, since EventBus throws when the same
        // subscriber registers twice.
        if (subscriber != null && !eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        // Only unregisters a known subscriber, so calling it twice or for one never registered
        // does nothing.
        if (subscriber != null && eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public <T> void postSticky(Event<T> event) {
        if (event != null)
            eventBus.postSticky(event);
    }

    public <T> void removeStickyEvent(Event<T> event) {
        if (event != null)
            eventBus.removeStickyEvent(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        // A null type yields null without querying the bus.
        return eventType != null ? eventBus.getStickyEvent(eventType) : null;
    }

    public void post(Object event) {
        eventBus.post(event);
    }
}
