package com.galravex.lib.oaid;

public class OAIDConstants {
    public static String OAID = "";
    public static String OAID_VERSION = "";
    public static boolean isSupportOaid = false;
}
