package com.qq.gdt.action;

/** Stand-in for the preset events of Tencent's GDT user-action SDK (广点通): each call is kept in GDTAction.received. */
public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.received.add("onRegister(" + method + ", " + isSuccess + ")");
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.received.add("onLogin(" + method + ", " + isSuccess + ")");
    }

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtualCurrency,
                                  String virtualCurrencyType, String currency, boolean isSuccess) {
        GDTAction.received.add("onCheckout(" + String.join(", ", type, name, id, String.valueOf(num), String.valueOf(isVirtualCurrency),
                virtualCurrencyType, currency, String.valueOf(isSuccess)) + ")");
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        GDTAction.received.add("onPurchase(" + String.join(", ", type, name, id, String.valueOf(num), channel, currency,
                String.valueOf(value), String.valueOf(isSuccess)) + ")");
    }

    public static void onCreateRole(String roleName) {
        GDTAction.received.add("onCreateRole(" + roleName + ")");
    }

    public static void onUpdateLevel(int level) {
        GDTAction.received.add("onUpdateLevel(" + level + ")");
    }
}
