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

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static EventBusManager getInstance() {
        if (instance == null)
            instance = new EventBusManager(EventBus.a());
        return instance;
    }

    public void register(Object subscriber) {
        // Null subscribers are ignored rather than passed to the bus.
        if (subscriber != null && !eventBus.b(subscriber)) {
            eventBus.a(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && eventBus.b(subscriber)) {
            eventBus.c(subscriber);
        }
    }

    public <T> void postSticky(Event<T> event) {
        // A null event is dropped without posting anything.
        if (event != null)
            eventBus.d(event);
    }

    public <T> void removeStickyEvent(Event<T> event) {
        if (event != null)
            eventBus.f(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        // A null type yields null without touching the bus.
        return eventType != null ? eventBus.a(eventType) : null;
    }

    public void post(Object event) {
        eventBus.e(event);
    }
}
