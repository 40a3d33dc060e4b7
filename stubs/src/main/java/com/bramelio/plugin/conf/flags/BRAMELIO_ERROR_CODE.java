package com.bramelio.plugin.conf.flags;

/** Stand-in for the NowPay (ipaynow) plugin's own error codes. */
public enum BRAMELIO_ERROR_CODE {
    PE011
}
