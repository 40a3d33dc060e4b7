package com.ishumei.smantifraud;

import com.ishumei.core.util.callback.EventListener;
import com.ishumei.event.DeviceEvent;
import com.ishumei.listener.EventHub;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Shumei (数美) device-fingerprint SDK's entry class. It fingerprints nothing and calls no
 * server: create() makes one device id for this process (null before), which getDeviceId() returns, and
 * announces it to the SDK's event hub as a DeviceEvent.
 */
public class SmAntiFraud {

    public static class SmOption {
        private String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    private static final List<EventListener<DeviceEvent>> listeners = new CopyOnWriteArrayList<>();
    private static String deviceId;

    /** The real SDK takes an android.content.Context; the stand-in does not use it. */
    public static synchronized void create(Object context, SmOption option) {
        if (deviceId != null) return;
        if (option == null || option.appId == null || option.appId.isEmpty()) throw new IllegalArgumentException("SmOption without appId");
        EventHub.get();
        deviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
        for (EventListener<DeviceEvent> listener : listeners) {
            listener.onEvent(new DeviceEvent(DeviceEvent.DEVICE_ID_READY, deviceId));
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void addListener(EventListener<DeviceEvent> listener) {
        listeners.add(listener);
    }
}
