package com.galravex.lib.network.urlhttp;

public interface Interceptor {
    Request intercept(Request request);
}
