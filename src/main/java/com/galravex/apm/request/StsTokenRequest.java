/*
 * Gives AbsBaseRequest the appraisal base address and a fixed token path, which is also exposed as
 * a public constant.
 */
package com.galravex.apm.request;

import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest;

public class StsTokenRequest extends AbsBaseRequest {

    public static final String path = "/api/v1/app/stsToken" ;

    @Override
    public String setBaseUrl() {
        return HttpConstant.appraisalUrl ;
    }

    @Override
    public String setUrl() {
        return path;
    }
}
