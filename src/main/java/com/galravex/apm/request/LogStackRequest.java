/*
 * Describes one HTTP request for BaseHttpRequest: the base address comes from
 * HttpConstant.trackUrl, a fixed Android track path is appended, and the TypeReference makes the
 * reply parse as a ResponseBean.
 */
package com.galravex.apm.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.galravex.lib.network.net.BaseHttpRequest;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.bean.ResponseBean;

/**
 * @Desc: Log 栈上传
 */
public class LogStackRequest extends BaseHttpRequest<ResponseBean> {


    @Override
    protected TypeReference setTypeReference() {
        return new TypeReference<ResponseBean>(){};
    }

    @Override
    protected String setBaseUrl() {
        return HttpConstant.trackUrl ;
    }

    @Override
    protected String setUrl() {
        return "/track/android";
    }
}
