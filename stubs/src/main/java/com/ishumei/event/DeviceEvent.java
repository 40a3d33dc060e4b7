package com.ishumei.event;

/** Stand-in for the Shumei (数美) SDK's device event: what happened, and the device id it concerns. */
public class DeviceEvent {
    public static final String DEVICE_ID_READY = "device_id_ready";

    public final String type;
    public final String deviceId;

    public DeviceEvent(String type, String deviceId) {
        this.type = type;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DeviceEvent{" + type + ", " + deviceId + "}";
    }
}
