package com.galravex.apm.impl;

import com.galravex.apm.ReportDataManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 监听okHttp3请求事件
 * 注意事件监听回调所在线程
 */
public class OKHttpListener extends EventListener {
    /**
     * The factory creates a listener per call, so each call gets its own HttpEventData.
     */
    private final HttpEventData mHttpEventData;

    /**
     * Each get() builds a factory with its own counter, so call ids start at 0 and are unique only
     * within one factory. AtomicLong is used because create can run on several threads.
     */
    public static Factory get() {
        final AtomicLong atomicCallId = new AtomicLong();
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                Request request = call.request();
                // Calls to filtered report URLs get the no-op listener, so upload traffic is not
                // measured and reported again.
                if (ReportDataManager.get().reportFilter(request.url().toString())) {
                    //err,不监听过滤掉的上报地址url
                    return EventListener.NONE;
                }
                //每一次http call的事件id
                long callId = atomicCallId.getAndIncrement();
                return new OKHttpListener(callId);
            }
        };
    }

    private OKHttpListener(long callId) {
        mHttpEventData = new HttpEventData(callId, HttpEventData.CALL_TAG_OK_HTTP);
    }

    /**
     * Invoked as soon as a call is enqueued or executed by a caller.
     * This can be used to establish a span for the call.
     * <p>
     * This and {@link #callEnd(Call)} or {@link #callFailed(Call, IOException)} represents
     * overall timing of call.
     */
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        Request request = call.request();
        //请求参数
        RequestBody requestBody = call.request().body();
        String bodyString;
        // Multipart bodies are summarised part by part instead of being written out whole.
        if (requestBody instanceof MultipartBody) {
            bodyString = multipartBody2String((MultipartBody) requestBody);
        } else {
            bodyString = requestBody2String(requestBody);
        }
        mHttpEventData.callStart(request.url().toString(), request.method(),
                request.headers().toMultimap(), bodyString);
    }

    /**
     * Invoked immediately after a socket connection was successfully attempted.
     * <p>
     * <p>This will not be invoked for a cached or unconnected call directly with a cached/unconnected connection.
     * It will be invoked if a call requires(!!!) a new connection.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        //service ip
        InetAddress address = inetSocketAddress.getAddress();
        String serviceIp = address.getHostAddress();
        mHttpEventData.connectEnd(call.request().url().toString(), serviceIp);
    }

    /**
     * Invoked when an attempt to connect a socket to a remote address failed.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        //service ip
        InetAddress address = inetSocketAddress.getAddress();
        String serviceIp = address.getHostAddress();
        mHttpEventData.connectFailed(call.request().url().toString(), serviceIp);
    }

    /**
     * Invoked after a successful or failed DNS lookup. This can be used to discover if connection
     * pooling was chosen.
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Only calls super, so DNS timing is not recorded.
        super.dnsEnd(call, domainName, inetAddressList);
    }

    /**
     * Invoked immediately after the last response header be parsed.
     * <p>
     * <p>If the response has a body, this will be followed by {@link #responseBodyEnd(Call, long)}.
     * Otherwise this will be followed by {@link #callEnd(Call)} or
     * {@link #callFailed(Call, IOException)}.
     */
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        mHttpEventData.responseHeadersEnd(call.request().url().toString(), response.code());
    }

    /**
     * Invoked immediately after a response body be fully consumed.
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        mHttpEventData.responseBodyEnd(call.request().url().toString(), byteCount);
    }

    /**
     * Invoked as soon a call is considered to be complete. This can be used to conclude a span
     * for the call.
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        mHttpEventData.callEnd(call.request().url().toString());
    }

    /**
     * Invoked when a call fails permanently.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        mHttpEventData.callFailed(call.request().url().toString());
    }

    /**
     * Request RequestBody to string
     *
     * @return String
     */
    private String requestBody2String(RequestBody requestBody) {
        //只能写出一次的请求体留给请求本身
        if (null == requestBody || requestBody.isOneShot() || requestBody.isDuplex()) {
            return "";
        }
        // Writing into a separate Buffer copies the body text; the request still writes its own
        // body later.
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType mediaType = requestBody.contentType();
            // With no content type the text is read as UTF-8. With a content type that has no
            // charset parameter, the platform default charset is used instead.
            if (mediaType != null) {
                charset = mediaType.charset(Charset.defaultCharset());
            }
            return buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Multipart Request RequestBody to String
     *
     * @return String
     */
    private String multipartBody2String(MultipartBody multipartBody) {
        // For each part: its headers as "name:value" lines, then Content-Type and Content-Length
        // when known, then the body text. Example: a text/plain part "hi" with one
        // Content-Disposition header gives four lines, ending with "Content-Length:2" and "hi".
        StringBuilder builder = new StringBuilder();
        List<MultipartBody.Part> parts = multipartBody.parts();
        for (MultipartBody.Part part : parts) {
            boolean isFormData = false;
            Headers headers = part.headers();
            //请求头
            if (headers != null) {
                for (int j = 0; j < headers.size(); j++) {
                    builder.append(headers.name(j)).append(":").append(headers.value(j)).append("\r\n");
                }
            }
            //参数
            RequestBody body = part.body();
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                builder.append("Content-Type:").append(mediaType).append("\r\n");
                // toString includes any parameters, so a media type with a boundary or charset
                // does not match here and its body is included.
                if ("multipart/form-data".equals(mediaType.toString())) {
                    isFormData = true;
                }
            }
            try {
                long contentLength = body.contentLength();
                // -1 means the length is unknown, so that line is left out.
                if (contentLength != -1) {
                    builder.append("Content-Length:").append(contentLength).append("\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!isFormData) {
                // Goes through requestBody2String, so a one-shot or duplex part shows as an empty
                // line.
                builder.append(requestBody2String(body)).append("\r\n");
            }
        }
        return builder.toString();
    }
}
