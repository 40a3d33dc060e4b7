package com.galravex.lib.util.deviceutils;

import android.content.res.Resources;

public class GMSizeUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
