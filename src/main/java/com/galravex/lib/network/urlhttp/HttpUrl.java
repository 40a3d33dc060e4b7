package com.galravex.lib.network.urlhttp;

public class HttpUrl {
    public String url;

    public HttpUrl(String url) {
        this.url = url;
    }
}
