/*
 * Sends asynchronous HTTP GET and POST requests through Retrofit and OkHttp, and passes each raw
 * response as text to one listener per instance. The static init builds one shared OkHttpClient,
 * with a header-adding interceptor, body-level logging and 10-second timeouts, and then a shared
 * Retrofit. Without a base URL override, every send method returns without sending until init has
 * run. Each send method gets a service from getService, checks the url, builds any body it needs
 * and enqueues the call with mCallback, which reports the status code and body text to the
 * listener set by setCallback. Header changes made through addHeaders and clearToken act on the
 * one shared interceptor, so they affect later requests from every instance.
 */
package com.galravex.lib.network.common;

import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.authentication.TrackModuleInterface;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.lib.util.log.GMLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpRequestManager {

    /**
     * Built by init against the init base URL; getService uses it whenever this instance has no
     * pending base URL override.
     */
    private static Retrofit mRetrofit;
    /**
     * Used both by the shared Retrofit and by each one-off Retrofit built for an override, so both
     * paths share the interceptors, timeouts and event listener.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Read only when a call completes; while it is null, responses are dropped without reading
     * their bodies and failures are only logged.
     */
    private OnResponseListener mResponseListener;

    /**
     * Stays null until init runs; every method that touches headers relies on it.
     */
    private static HttpInterceptor mIntercepter;

    /**
     * Counted in seconds and applied separately to connect, read and write, so one slow request
     * can take longer than 10 seconds in total.
     */
    private static final int TIME_OUT = 10;
    /**
     * A one-shot override: getService uses it for the next request and then clears it.
     */
    private String mBaseUrl;

    /**
     * Calling init again replaces the client, interceptor and Retrofit; headers added to the old
     * interceptor do not carry over, because a new one is built from params.
     */
    public static void init(String baseUrl, Map<String, String> params) {
        //handle http request logs, written only when openLog is on
        HttpLoggingInterceptor httpLogginInterceptor = new HttpLoggingInterceptor(GMLogUtils::d);
        // BODY level logs headers and full bodies, and it is added after mIntercepter, so the
        // logged request already carries the headers that interceptor adds.
        httpLogginInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        mIntercepter = new HttpInterceptor(params);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(mIntercepter)
                .addInterceptor(httpLogginInterceptor)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        // The tracking service is optional; when it is absent, the builder keeps OkHttp's default
        // event listener.
        TrackModuleInterface instance = SDKServiceUtil.getTrackService();
        if (instance != null) {
            builder.eventListenerFactory(instance.getOkHttpListener());
        }
        // The client must be assigned before createRetrofit runs, because createRetrofit reads the
        // static okHttpClient field rather than taking it as a parameter.
        okHttpClient = builder.build();
        mRetrofit = createRetrofit(baseUrl);
    }

    /**
     * Returns null until init has run.
     */
    public static HttpInterceptor getHttpInterceptor() {
        return mIntercepter;
    }

    /**
     * The headers go into the shared interceptor, so they apply to every later request from every
     * instance; init must have run first.
     */
    public static void addHeaders(Map<String, String> headers) {
        mIntercepter.addHeaders(headers);
    }

    /**
     * Removes only the X-Token entry from the interceptor's header map and leaves the other
     * headers in place.
     */
    public static void clearToken() {
        mIntercepter.getHeaders().remove("X-Token");
    }

    /**
     * Reads okHttpClient at call time, so each override Retrofit uses the current shared client.
     */
    private static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build();
    }

    /**
     * Affects only the next send from this instance, not the other instances.
     */
    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    /**
     * Every send method follows this pattern: with no service or a null or empty url, it returns
     * without sending and without telling the listener. Otherwise the call is enqueued, and
     * Retrofit on Android delivers mCallback on the main thread.
     */
    public void sendGetRequest(String url) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Call<ResponseBody> call = service.executGet(url);
        call.enqueue(mCallback);
    }

    /**
     * These headers are added for this call on top of the headers the interceptor supplies.
     */
    public void sendGetRequestHeaders(String url, Map<String,String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executGetHeaders(url, headers);
        call.enqueue(mCallback);
    }

    public void sendGetRequest(String url, Map<String, String> map) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executGet(url, map);
        call.enqueue(mCallback);
    }

    public void sendGetRequestHeaders(String url, Map<String, String> map, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executGet(url, map, headers);
        call.enqueue(mCallback);
    }

    /**
     * Takes Object values, unlike the String-valued map in the other GET variants.
     */
    public void sendGetRequestObject(String url, Map<String, Object> map) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executGetObject(url, map);
        call.enqueue(mCallback);
    }

    public void sendGetRequestObject(String url, Map<String, Object> map, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executGetObject(url, map, headers);
        call.enqueue(mCallback);
    }

    /**
     * Sends the bytes unchanged as an application/x-protobuf body, together with the given
     * per-call headers.
     */
    public void sendAliYunPostRequest(String url, byte[] data, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-protobuf"), data);
        Call<ResponseBody> call = service.executePost(url, requestBody, headers);
        call.enqueue(mCallback);
    }

    /**
     * Sends a POST with no body parameters.
     */
    public void sendPostRequest(String url) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executePost(url);
        call.enqueue(mCallback);
    }

    public void sendPostRequestHeaders(String url, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executePostHeaders(url, headers);
        call.enqueue(mCallback);
    }

    /**
     * The params map is passed to the service unchanged, and the service interface decides how it
     * is encoded.
     */
    public void sendPostRequest(String url, Map<String, Object> params) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executePost(url, params);
        call.enqueue(mCallback);
    }

    public void sendPostRequestHeaders(String url, Map<String, Object> params, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Call<ResponseBody> call = service.executePost(url, params, headers);
        call.enqueue(mCallback);
    }

    /**
     * JsonUtils turns params into a JSON string, and OkHttp encodes it with the UTF-8 charset
     * named in the media type.
     */
    public void sendPostJsonRequest(String url, Map<String, Object> params) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        String json = JsonUtils.ObjectToJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        Call<ResponseBody> call = service.executePost(url, body);
        call.enqueue(mCallback);
    }

    public void sendPostJsonRequestHeaders(String url, Map<String, Object> params, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        String json = JsonUtils.ObjectToJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        Call<ResponseBody> call = service.executePost(url, body, headers);
        call.enqueue(mCallback);
    }

    /**
     * Serializes any object with JsonUtils, not just maps.
     */
    public void sendPostJsonRequest(String url, Object object) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        String json = JsonUtils.ObjectToJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        Call<ResponseBody> call = service.executePost(url, body);
        call.enqueue(mCallback);
    }

    public void sendPostJsonRequestHeaders(String url, Object object, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        String json = JsonUtils.ObjectToJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        Call<ResponseBody> call = service.executePost(url, body, headers);
        call.enqueue(mCallback);
    }

    /**
     * Sends the given string unchanged and does not check that it is JSON.
     */
    public void sendPostJsonRequestHeaders(String url, String json, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        Call<ResponseBody> call = service.executePost(url, body, headers);
        call.enqueue(mCallback);
    }

    /**
     * Every File value becomes an image/jpeg part, whatever the real file type, and any other
     * value becomes a text part through String.valueOf, so a null value is sent as the text
     * "null".
     */
    public void sendPostImageRequest(String url, Map<String, Object> map) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            RequestBody body;
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // The key carries a quoted filename, so when it is written inside name="...", the
                // header comes out as name="photo"; filename="12345.jpg" for key photo at millis
                // 12345.
                params.put(String.format("%s\"; filename=\"%s", entry.getKey(), System.currentTimeMillis() + ".jpg"), body);
                continue;
            }
            body = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), String.valueOf(entry.getValue()));
            params.put(entry.getKey(), body);
        }
        Call<ResponseBody> call = service.executeFilePost(url, params);
        call.enqueue(mCallback);
    }

    /**
     * Unlike sendPostImageRequest, only String and File values are kept, so an Integer or a null
     * is left out with no error, and each file is sent as image/png with a bare millisecond
     * filename and no extension.
     */
    public void sendPostImageRequestHeaders(String url, Map<String, Object> map, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            RequestBody body;
            if (entry.getValue() instanceof String) {
                body = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) entry.getValue());
                params.put(entry.getKey(), body);
            } else if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                body = RequestBody.create(MediaType.parse("image/png"), file);
                params.put(String.format("%s\"; filename=\"%s", entry.getKey(), System.currentTimeMillis()), body);
            }
        }
        Call<ResponseBody> call = service.executeFilePost(url, params, headers);
        call.enqueue(mCallback);
    }

    /**
     * The filename comes from File.getName, so the server receives the real name, for example
     * report.pdf, as an octet-stream part.
     */
    public void sendPostFileRequest(String url, Map<String, Object> map) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            RequestBody body;
            if (entry.getValue() instanceof String) {
                body = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) entry.getValue());
                params.put(entry.getKey(), body);
            } else if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                params.put(String.format("%s\"; filename=\"%s", entry.getKey(), file.getName()), body);

            }
        }
        Call<ResponseBody> call = service.executeFilePost(url, params);
        call.enqueue(mCallback);

    }

    /**
     * Builds the same parts as sendPostFileRequest and adds the per-call headers.
     */
    public void sendPostFileRequestHeaders(String url, Map<String, Object> map, Map<String, String> headers) {
        IRetrofitService service = getService();
        if (service == null || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            RequestBody body;
            if (entry.getValue() instanceof String) {
                body = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) entry.getValue());
                params.put(entry.getKey(), body);
            } else if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                params.put(String.format("%s\"; filename=\"%s", entry.getKey(), file.getName()), body);
            }
        }
        Call<ResponseBody> call = service.executeFilePost(url, params, headers);
        call.enqueue(mCallback);
    }

    /**
     * Creates a new service proxy on every call. The override branch builds a one-off Retrofit on
     * the shared client and clears mBaseUrl, so after setBaseUrl two sends in a row go first to
     * the override and then back to the init base URL.
     */
    private IRetrofitService getService() {
        if (TextUtils.isEmpty(mBaseUrl)) {
            if (mRetrofit == null) {
                return null;
            }
            return mRetrofit.create(IRetrofitService.class);
        } else {
            // a custom base url applies to the next request only
            IRetrofitService service = createRetrofit(mBaseUrl).create(IRetrofitService.class);
            mBaseUrl = null;
            return service;
        }
    }

    /**
     * The listener is read when the response arrives, not when the call is enqueued, so a
     * setCallback made in between changes who receives the result.
     */
    Callback<ResponseBody> mCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                if (mResponseListener != null) {
                    int code = response.code();
                    // A 2xx code sends the body; any other code sends the error body. Both are
                    // read whole into memory, decoded with the platform default charset, and
                    // replaced by an empty string when absent.
                    if (code >= 200 && code < 300) {
                        if (response.body() != null) {
                            mResponseListener.onResponse(response.code(), new String(response.body().bytes()));
                        } else {
                            mResponseListener.onResponse(response.code(), "");
                        }
                    } else {
                        if (response.errorBody() != null) {
                            mResponseListener.onResponse(response.code(), new String(response.errorBody().bytes()));
                        } else {
                            mResponseListener.onResponse(response.code(), "");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // The string concatenation turns a null exception message into the text "null".
            Log.e(SDKConstant.INSTANCE.getSDK_TAG(), "" + t.getMessage());
            // Covers network errors, timeouts and cancellation, and the listener gets no detail
            // about which one happened.
            if (mResponseListener != null) {
                mResponseListener.onFailure();
            }
        }
    };

    /**
     * Replaces any earlier listener; a single listener serves every request this instance sends.
     */
    public void setCallback(OnResponseListener listener) {
        this.mResponseListener = listener;
    }

    /**
     * onResponse gets every completed HTTP exchange, including 4xx and 5xx codes, and onFailure
     * gets only calls that produced no response.
     */
    public interface OnResponseListener {
        void onResponse(int code, String result);

        void onFailure();
    }


}
