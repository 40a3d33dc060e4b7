package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

/** Stand-in for the NowPay plugin's result receiver. */
public interface ReceivePayResult {
    void onBramelioTransResult(ResponseParams responseParams);

    void onPluginError(Throwable step);
}
