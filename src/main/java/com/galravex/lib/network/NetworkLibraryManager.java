package com.galravex.lib.network;

import android.content.Context;

public class NetworkLibraryManager {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }
}
