package com.galravex.lib.authentication;

import android.content.Context;

import okhttp3.EventListener;

public interface TrackModuleInterface {

    void trackModulePreInit();

    void trackModuleInit(Context context, int type, int netSampleRate);

    void setTrackOptions(String userId, String serverId);

    EventListener.Factory getOkHttpListener();

    com.galravex.lib.network.urlhttp.EventListener.Factory getURLHttpListener();
}
