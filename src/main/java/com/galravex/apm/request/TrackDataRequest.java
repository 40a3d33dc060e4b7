/*
 * Gives AbsBaseRequest the track base address and a path built from the APM logstore name; that
 * name is read once when the class loads.
 */
package com.galravex.apm.request;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest;

public class TrackDataRequest extends AbsBaseRequest {

    public static final String path = "/logstores/" + SDKConstant.INSTANCE.getALIYUN_LOGSTORE_APM() + "/shards/lb" ;

    @Override
    public String setBaseUrl() {
        return HttpConstant.trackUrl;
    }

    @Override
    public String setUrl() {
        return path;
    }
}
