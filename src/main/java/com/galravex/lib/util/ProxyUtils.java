package com.galravex.lib.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ProxyUtils {

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getControl(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getDimen(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
