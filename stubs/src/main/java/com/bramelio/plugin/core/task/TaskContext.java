package com.bramelio.plugin.core.task;

/** Stand-in for the NowPay (ipaynow) plugin's running task, which shows the handlers' progress. */
public interface TaskContext {
    void updateProgress(String message);
}
