package com.galravex.lib.network.urlhttp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基于 HttpURLConnection 的异步请求客户端
 */
public class URLHttpClient {
    private static final String TAG = "URLHttpClient";
    private static final EventListener NONE = new EventListener() {
    };

    private final ThreadPoolExecutor mExecutor;
    private final Builder mBuilder;

    private URLHttpClient(Builder builder) {
        this.mBuilder = builder;
        mExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void enqueue(Request request, CallBack callBack) {
        mExecutor.execute(() -> execute(request, callBack));
    }

    private void execute(Request request, CallBack callBack) {
        for (Map.Entry<String, String> header : mBuilder.headers.entrySet()) {
            if (!request.requestHeaders.containsKey(header.getKey()) && !request.removedHeaders.contains(header.getKey())) {
                request.requestHeaders.put(header.getKey(), Collections.singletonList(header.getValue()));
            }
        }
        for (Interceptor interceptor : mBuilder.interceptors) {
            request = interceptor.intercept(request);
        }
        Call call = new Call(request);
        EventListener listener = mBuilder.listenerFactory != null ? mBuilder.listenerFactory.create(call) : null;
        if (listener == null) {
            listener = NONE;
        }
        listener.callStart(call);
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.httpUrl.url).openConnection();
            connection.setConnectTimeout(mBuilder.connectTimeOut);
            connection.setReadTimeout(mBuilder.readTimeOut);
            connection.setRequestMethod(request.method);
            RequestBody body = request.requestBody;
            if (body != null && body.contentType() != null) {
                connection.setRequestProperty("Content-Type", body.contentType());
            }
            for (Map.Entry<String, List<String>> header : request.requestHeaders.entrySet()) {
                for (String value : header.getValue()) {
                    connection.setRequestProperty(header.getKey(), value);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            response.code = connection.getResponseCode();
            listener.responseHeadersEnd(call, response);
            InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        bytes.write(buffer, 0, len);
                    }
                }
            }
            response.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            listener.responseBodyEnd(call, bytes.size());
            listener.callEnd(call);
        } catch (Exception e) {
            if (mBuilder.openLog) {
                Log.e(TAG, request.method + " " + request.httpUrl.url + " failed", e);
            }
            listener.callFailed(call, e);
            callBack.onFailure(call, e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (mBuilder.openLog) {
            Log.i(TAG, request.method + " " + request.httpUrl.url + " " + response.code + " " + response.body);
        }
        callBack.onResponse(call, response);
    }

    public void release() {
        mExecutor.shutdown();
    }

    public static class Builder {
        private int connectTimeOut = 10_000;
        private int readTimeOut = 10_000;
        private EventListener.Factory listenerFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean openLog;

        public Builder connectTimeOut(long timeOut, TimeUnit unit) {
            connectTimeOut = (int) unit.toMillis(timeOut);
            return this;
        }

        public Builder readTimeOut(long timeOut, TimeUnit unit) {
            readTimeOut = (int) unit.toMillis(timeOut);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            listenerFactory = factory;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public URLHttpClient build() {
            return new URLHttpClient(this);
        }
    }
}
