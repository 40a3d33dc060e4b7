/*
 * Body of the token response; ReportDataManager copies its credentials into SDKConstant and builds
 * the upload host from project and endpoint.
 */
package com.galravex.apm.bean;

import com.galravex.lib.network.urlhttp.annotation.JsonKey;

public class StsToken {

    /**
     * JsonKey gives the JSON key for each annotated member; project and endpoint carry no
     * annotation.
     */
    @JsonKey("SecurityToken")
    public String securityToken;

    @JsonKey("AccessKeyId")
    public String accessKeyId;

    @JsonKey("AccessKeySecret")
    public String accessKeySecret;

    /**
     * Parsed but not read by ReportDataManager.
     */
    @JsonKey("Expiration")
    public String expiration;

    public String project;

    @JsonKey("logstore")
    public String logStore;

    public String endpoint;

    @Override
    public String toString() {
        return "StsToken{" +
                "securityToken='" + securityToken + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", expiration='" + expiration + '\'' +
                ", project='" + project + '\'' +
                ", logStore='" + logStore + '\'' +
                ", endpoint='" + endpoint + '\'' +
                '}';
    }
}
