package com.galravex.lib.network.urlhttp;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Request {
    public HttpUrl httpUrl;
    public String method;
    public Map<String, List<String>> requestHeaders;
    public RequestBody requestBody;
    //不使用的客户端默认请求头
    Set<String> removedHeaders;

    public static class Builder {
        private String url;
        private String method = "GET";
        private Map<String, Object> query;
        private RequestBody body;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private final Set<String> removed = new HashSet<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(Map<String, String> headerMap) {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    headers.put(entry.getKey(), Collections.singletonList(entry.getValue()));
                }
            }
            return this;
        }

        public Builder removeHeader(String name) {
            headers.remove(name);
            removed.add(name);
            return this;
        }

        public Builder get(Map<String, Object> params) {
            method = "GET";
            query = params;
            body = null;
            return this;
        }

        public Builder post(RequestBody requestBody) {
            method = "POST";
            body = requestBody;
            return this;
        }

        public Request build() {
            Request request = new Request();
            String fullUrl = url;
            if (query != null && !query.isEmpty()) {
                fullUrl += (url.contains("?") ? "&" : "?") + FormBody.encode(query);
            }
            request.httpUrl = new HttpUrl(fullUrl);
            request.method = method;
            request.requestHeaders = headers;
            request.requestBody = body;
            request.removedHeaders = removed;
            return request;
        }
    }
}
