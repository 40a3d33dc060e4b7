package com.bramelio.plugin.core.task.handler;

import android.text.TextUtils;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskContext;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.utils.HttpUtils;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Baseclass of task handler
 */
public abstract class BaseTaskHandler implements TaskHandler {


    /**
     * Threadcontext
     */
    protected TaskContext parentTask = null;
    /**
     * Taskmessage bean
     */
    private TaskMessage message = null;
    /**
     * Packing class
     */
    protected IPPackDataManager packDataManager = null;


    public BaseTaskHandler(TaskContext task) {
        parentTask = task;
        message = new TaskMessage();
        packDataManager = IPPackDataManager.getInstance();
    }

    @Override
    public TaskMessage execute(String... params) {
        parentTask.updateProgress("订单处理中...");
        String respMsg = requestData(params);
        if (respMsg == null) {
            return timeoutResult();
        }
        HashMap mask = packDataManager.unpackBramelioResp(respMsg);
        if (isFailure(mask)) {
            return failureResult(mask);
        } else {
            return successResult(mask);
        }
    }

    /**
     * Request data
     *
     * @param param Request parameters
     *
     * @return Response message
     */
    protected abstract String requestData(String... param);

    protected final TaskMessage timeoutResult() {
        this.message.status = (BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT);
        this.message.respCode = (BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode());
        this.message.errorCode = ("PE002");
        this.message.respMsg = ("网络通讯超时");

        return this.message;
    }

    protected final TaskMessage failureResult(HashMap mask) {

        String respCode = (String) mask.get("responseCode");
        String[] errors;
        if (!respCode.equals("A002") || (!mask.containsKey("responseMsg"))) {
            if (!mask.containsKey("responseMsg")) {
                errors = new String[2];
                errors[0] = ((BRAMELIO_ERROR_CODE.PE011).name());
                errors[1] = "未知错误";
            } else {
                errors = parseErrorInfo(respCode,
                        URLDecoder.decode((String) mask.get("responseMsg")));
            }
        } else {
            errors = parseErrorInfo(respCode,
                    URLDecoder.decode((String) mask.get("responseMsg")));
        }
        this.message.status = (BASIC_STATUS_CODE.HANDLE_ERROR);
        this.message.respCode = respCode;
        this.message.errorCode = (errors[0]);
        this.message.respMsg = (errors[1]);
        this.message.mask = (mask);

        return this.message;
    }

    protected final TaskMessage errorResult(String errorCode, String errorMsg) {
        this.message.status = (BASIC_STATUS_CODE.HANDLE_ERROR);
        this.message.respCode = (BASIC_STATUS_CODE.HANDLE_ERROR.getCode());
        this.message.errorCode = (errorCode);
        this.message.respMsg = (errorMsg);

        return this.message;
    }

    protected final TaskMessage successResult(HashMap mask) {
        String respCode = (String) mask.get("responseCode");
        this.message.status = ((BASIC_STATUS_CODE.HANDLE_SUCCESS));
        this.message.respCode = respCode;
        this.message.mask = mask;

        return this.message;
    }

    /**
     * Determines whether the transaction failed
     *
     * @param mask Mapinformation
     *
     * @return Judgmentresult
     */
    protected boolean isFailure(HashMap mask) {
        String respCode = (String) mask.get("responseCode");
        return !respCode.equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode());
    }

    /**
     * http post request
     *
     * @param url           Request address
     * @param requestString Requeststring
     *
     * @return Response message
     */
    protected String postWithRetry(String url, String requestString) {
        String str = null;
        for (int i = 0; i <= 0; i++) {
            LogUtils.i("url = " + url + "     data = " + requestString);
            str = HttpUtils.post(url, requestString);
            if (str == null || (str != null && str.equals("中小开发者HTTPS服务通讯失败"))) {
                LogUtils.i("重发消息次数:" + (i + 1));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    MerchantRouteManager.getInstance().callMerchantThrowable(e);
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

    /**
     * Splits an error message of the form "code#message" into error code and error message
     *
     * @param errorCode error code
     * @param errorMsg  error message
     *
     * @return Error code and error message
     */
    private static String[] parseErrorInfo(String errorCode, String errorMsg) {
        String[] result = new String[2];
        if (!errorMsg.contains("#") && !TextUtils.isEmpty(errorCode)) {
            errorMsg = new StringBuilder(String.valueOf(errorCode)).append("#")
                    .append(errorMsg).toString();
        }
        String[] errorStrings = errorMsg.split("#");
        if (errorStrings.length == 2) {
            result = errorStrings;
        } else {
            result[0] = BRAMELIO_ERROR_CODE.PE011.name();
            result[1] = errorMsg;
        }
        return result;
    }
}
