package com.galravex.lib.network.urlhttp;

public interface CallBack {
    void onResponse(Call call, Response response);

    void onFailure(Call call, Exception e);
}
