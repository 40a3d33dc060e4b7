package com.bramelio.plugin.view;

/** Stand-in for the NowPay plugin's loading view (a type only; the SDK stores it and hands it back). */
public interface BramelioLoading {
}
