package com.reyun.tracking.sdk;

/** Stand-in for the init parameters of Reyun TrackingIO (热云). */
public class InitParameters {
    public String appKey;
    public String channelId;
}
