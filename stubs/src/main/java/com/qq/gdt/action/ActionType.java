package com.qq.gdt.action;

/** Stand-in for the action names of Tencent's GDT user-action SDK (广点通). */
public class ActionType {
    public static final String START_APP = "START_APP";
}
