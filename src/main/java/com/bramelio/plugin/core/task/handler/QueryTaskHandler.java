package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.AppConfig;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskContext;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.utils.HttpUtils;

import java.util.HashMap;

/**
 * Querytaskprocessor
 */
public final class QueryTaskHandler implements TaskHandler {

    private int retryCount;
    /** Threadcontext */
    private TaskContext parentTask = null;
    private TaskMessage message = null;
    private IPPackDataManager packDataManager = null;

    public QueryTaskHandler(TaskContext task) {
        parentTask = task;
        message = new TaskMessage();
        packDataManager = IPPackDataManager.getInstance();
    }

    @Override
    public final TaskMessage execute(String... params) {
        parentTask.updateProgress("查询交易结果...");
        String query = params[0];
        String respMsg = postWithRetry(AppConfig.getQueryUrl(), query);
        if (respMsg == null) {
            if (this.retryCount >= 2) {
                message.status  = (BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT);
                message.respCode = (BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode());
                message.errorCode = ("PE002");
                message.respMsg = ("网络通讯超时");
                return message;
            } else {
                this.retryCount++;
                delay(this.retryCount * 1000);
                execute(query);
            }
        } else {
            HashMap mask = packDataManager.unpackBramelioResp(respMsg);
            String respCode = (String) mask.get("responseCode");
            if (respCode.equals("A002")) {
                String[] errors;
                if ((!respCode.equals("A002")) || (!mask.containsKey("responseMsg"))) {
                    errors = new String[2];
                    errors[0] = ("A002");
                    errors[1] = "未知错误";
                } else {
                    errors = java.net.URLDecoder.decode((String) mask.get("responseMsg")).split("#", -1);
                    if (errors.length < 2) {
                        // No "code#message" separator: the whole text is the message, as in BaseTaskHandler
                        errors = new String[]{respCode, errors[0]};
                    }
                }
                message.status = (BASIC_STATUS_CODE.HANDLE_ERROR);
                message.respCode = respCode;
                message.errorCode = (errors[0]);
                message.respMsg =  errors[1];
                message.mask = mask;
                return message;
            } else {
                HashMap mask1 = new HashMap();
                mask1.putAll(mask);
                String transStatus = (String) mask.get("transStatus");
                // Transaction still pending: query again after a short delay
                if ((transStatus.equals("A003"))
                        || (transStatus.equals("A004"))) {
                    if (this.retryCount >= 2) {
                        return successResult(mask1);
                    } else {
                        delay(200);
                        this.retryCount += 1;
                        return execute(query);
                    }
                }
                return successResult(mask1);
            }
        }
        return message;
    }

    /**
     * Returnssuccesstaskmessage
     *
     * @param mask response map
     * @return Taskmessageobject
     */
    private TaskMessage successResult(HashMap mask) {
        String respCode = (String) mask.get("responseCode");
        message.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
        message.respCode = respCode;
        message.mask = mask;
        return message;
    }

    /**
     * http post request
     *
     * @param url           Request address
     * @param requestString Requeststring
     * @return Response message
     */
    private static String postWithRetry(String url, String requestString) {
        String str = null;
        for (int i = 0; i <= 0; i++) {
            str = HttpUtils.post(url, requestString);
            if (str == null || (str != null && str.equals("中小开发者HTTPS服务通讯失败"))) {
                LogUtils.i("重发消息次数:" + (i + 1));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    MerchantRouteManager.getInstance().callMerchantThrowable(e1);
                }
            } else {
                LogUtils.i(new StringBuilder("接收到原报文: ").append(str).toString());
                break;
            }
        }

        if ("中小开发者HTTPS服务通讯失败".equals(str)) {
            str = null;
        }
        return str;
    }

    private static void delay(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LogUtils.w("延迟时间方法异常");
            MerchantRouteManager.getInstance().callMerchantThrowable(e);
        }
    }
}
