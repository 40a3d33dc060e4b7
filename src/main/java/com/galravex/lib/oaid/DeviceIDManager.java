package com.galravex.lib.oaid;

import android.content.Context;

/**
 * 无 MSA SDK 时的 OAID 获取，目前只支持小米系统自带的 IdProvider
 */
public class DeviceIDManager {

    private static final String XIAOMI_ID_PROVIDER = "com.android.id.impl.IdProviderImpl";

    public static boolean supportedOAID(Context context) {
        try {
            Class.forName(XIAOMI_ID_PROVIDER);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void getOAID(Context context, IGetter getter) {
        try {
            Class<?> cls = Class.forName(XIAOMI_ID_PROVIDER);
            String oaid = (String) cls.getMethod("getOAID", Context.class).invoke(cls.newInstance(), context);
            getter.onOAIDGetComplete(oaid);
        } catch (Exception e) {
            getter.onOAIDGetError(new Exception("not supported"));
        }
    }
}
