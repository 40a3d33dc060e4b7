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

    /**
     * @param start 下单时间 "yyyy-MM-dd HH:mm:ss"
     * @param now   当前时间 "yyyy-MM-dd HH:mm:ss"
     * @return now 在 start 之后 24 小时以内返回 true，超过或格式错误返回 false
     */
    public static boolean judgmentDate(String start, String now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            long diff = format.parse(now).getTime() - format.parse(start).getTime();
            return diff >= 0 && diff <= 24 * 60 * 60 * 1000L;
        } catch (ParseException e) {
            return false;
        }
    }
}
