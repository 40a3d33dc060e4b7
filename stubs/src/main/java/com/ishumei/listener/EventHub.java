package com.ishumei.listener;

import com.ishumei.core.util.callback.EventListener;
import com.ishumei.event.DeviceEvent;
import com.ishumei.smantifraud.SmAntiFraud;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Shumei (数美) SDK's event hub. Like the SDK, it listens to the device events through the
 * SDK's own EventForwarder (src/main/java/com/ishumei/listener), which has a private constructor; the events
 * that reach the hub are kept in {@link #received}.
 */
public final class EventHub {
    private static EventHub hub;

    public final List<DeviceEvent> received = new CopyOnWriteArrayList<>();

    public static synchronized EventHub get() {
        if (hub == null) {
            hub = new EventHub();
            SmAntiFraud.addListener(forwarderTo(hub));
        }
        return hub;
    }

    @SuppressWarnings("unchecked")
    private static EventListener<DeviceEvent> forwarderTo(EventHub hub) {
        try {
            Constructor<?> constructor = Class.forName("com.ishumei.listener.EventForwarder").getDeclaredConstructor(EventHub.class);
            constructor.setAccessible(true);
            return (EventListener<DeviceEvent>) constructor.newInstance(hub);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onEvent(DeviceEvent event) {
        received.add(event);
    }
}
