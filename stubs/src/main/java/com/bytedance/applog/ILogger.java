package com.bytedance.applog;

/** Stand-in for the logger interface of ByteDance's AppLog (Ocean Engine / 巨量 attribution SDK). */
public interface ILogger {
    void log(String msg, Throwable t);
}
