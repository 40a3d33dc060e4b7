/*
 * Reads status_code from a map and returns 0 when the map is null or empty, the key is missing, or
 * the value is not an Integer; a Long 200 also gives 0.
 */
package com.galravex.apm.util;

import java.util.Map;

public class TrackUtil {


    /**
     * 从Map中安全获取状态码
     * @param bodyMap
     * @return
     */
    public static int getStatusCodeFromMap(Map<String, Object> bodyMap){
        int statusCode = 0 ;
        if (bodyMap == null || bodyMap.isEmpty()){
            return statusCode ;
        }

        Object code = bodyMap.get("status_code") ;

        if(code instanceof Integer){
            statusCode = (int)code ;
        }

        return statusCode ;
    }

}
