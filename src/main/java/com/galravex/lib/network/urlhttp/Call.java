package com.galravex.lib.network.urlhttp;

public class Call {
    private final Request mRequest;

    public Call(Request request) {
        this.mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }
}
