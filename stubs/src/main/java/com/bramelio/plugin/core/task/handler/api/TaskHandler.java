package com.bramelio.plugin.core.task.handler.api;

import com.bramelio.plugin.core.task.dto.TaskMessage;

/** Stand-in for the NowPay (ipaynow) plugin's task handler type. */
public interface TaskHandler {
    TaskMessage execute(String... params);
}
