package com.galravex.lib.network.urlhttp;

public class Response {
    public int code;
    public String body;
}
