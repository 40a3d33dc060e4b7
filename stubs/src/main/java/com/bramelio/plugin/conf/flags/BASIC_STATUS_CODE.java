package com.bramelio.plugin.conf.flags;

/** Stand-in for the NowPay (ipaynow) plugin's result status of a task. */
public enum BASIC_STATUS_CODE {
    HANDLE_SUCCESS("00"), HANDLE_NET_TIME_OUT("01"), HANDLE_ERROR("02"), HANDLE_UNKNOWN("03");

    private final String code;

    BASIC_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
