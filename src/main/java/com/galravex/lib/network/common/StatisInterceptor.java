package com.galravex.lib.network.common;

import com.galravex.lib.network.urlhttp.Interceptor;
import com.galravex.lib.network.urlhttp.Request;

/**
 * URLHttpClient 请求拦截，原样放行
 */
public class StatisInterceptor implements Interceptor {

    @Override
    public Request intercept(Request request) {
        return request;
    }
}
