package com.chinaums.pppay.unify;

/** Stand-in for the ChinaUMS unified-pay request: channel ("01" WeChat, "02" Alipay, "04" Alipay mini-program) and data. */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
