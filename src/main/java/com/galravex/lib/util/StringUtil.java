package com.galravex.lib.util;

public class StringUtil {

    //去重：每个字符只保留第一次出现
    public static String filter(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (str.indexOf(c) == i) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
