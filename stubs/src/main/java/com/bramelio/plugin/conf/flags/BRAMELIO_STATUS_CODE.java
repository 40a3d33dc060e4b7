package com.bramelio.plugin.conf.flags;

/** Stand-in for the NowPay (ipaynow) server's responseCode values. */
public enum BRAMELIO_STATUS_CODE {
    SUCCESS("A001");

    private final String code;

    BRAMELIO_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
