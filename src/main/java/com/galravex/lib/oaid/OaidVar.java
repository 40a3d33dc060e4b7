package com.galravex.lib.oaid;

/**
 * MSA SDK 版本
 */
public enum OaidVar {
    V13_V21, V22_V25, V26_, NONE
}
