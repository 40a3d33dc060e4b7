package com.galravex.lib.util;

public class StringUtil {

    //去重：每个字符只保留第一次出现
    public static String filter(String str) {
        return BoxTokenUtils.filter(str);
    }
}
