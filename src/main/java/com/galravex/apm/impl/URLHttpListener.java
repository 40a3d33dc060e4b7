/*
 * Maps the urlhttp client's event callbacks onto HttpEventData with the urlHttp tag. Each listener
 * owns one HttpEventData and forwards the start, response header, response body, end and failure
 * events with the request URL. The factory gives URLs excluded by the report filter no listener,
 * and gives every other call its own listener, so timing and parameters are never shared between
 * calls.
 */
package com.galravex.apm.impl;

import com.galravex.apm.ReportDataManager;
import com.galravex.lib.network.urlhttp.Call;
import com.galravex.lib.network.urlhttp.EventListener;
import com.galravex.lib.network.urlhttp.Request;
import com.galravex.lib.network.urlhttp.RequestBody;
import com.galravex.lib.network.urlhttp.Response;

public class URLHttpListener extends EventListener {
    /**
     * Built with the tag only, so the call id stays 0 for every urlhttp call.
     */
    private HttpEventData mHttpEventData = new HttpEventData(HttpEventData.CALL_TAG_URL_HTTP);

    public static Factory get() {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                if (ReportDataManager.get().reportFilter(call.getRequest().httpUrl.url)){
                    return null;
                }
                return new URLHttpListener();
            }
        };
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        Request request = call.getRequest();
        RequestBody requestBody = request.requestBody;
        // A request without a body is recorded as an empty string.
        String reqBodyStr = requestBody!=null?requestBody.bodyString():"";
        mHttpEventData.callStart(request.httpUrl.url, request.method, request.requestHeaders, reqBodyStr);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        mHttpEventData.responseHeadersEnd(call.getRequest().httpUrl.url, response.code);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        mHttpEventData.responseBodyEnd(call.getRequest().httpUrl.url,byteCount);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // callEnd adds response_time before reporting; callFailed below reports with no timing.
        mHttpEventData.callEnd(call.getRequest().httpUrl.url);
    }

    @Override
    public void callFailed(Call call, Throwable throwable) {
        super.callFailed(call, throwable);
        mHttpEventData.callFailed(call.getRequest().httpUrl.url);
    }
}
