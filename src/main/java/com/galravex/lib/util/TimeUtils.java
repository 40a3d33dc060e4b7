package com.galravex.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * @param date "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm:ss"
     * @return 当前时间已过该日期返回 true，未到或格式错误返回 false
     */
    public static boolean comparisonDate(String date) {
        String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new Date().after(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return false;
        }
    }
}
