package com.alipay.sdk.util;

/** Stand-in for the Alipay SDK's H5 pay result (a type only; nothing reads it). */
public class H5PayResultModel {
}
