package com.galravex.lib.network.common;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IRetrofitService {

    @GET
    Call<ResponseBody> executGet(@Url String url);

    @GET
    Call<ResponseBody> executGetHeaders(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<ResponseBody> executGet(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<ResponseBody> executGet(@Url String url, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET
    Call<ResponseBody> executGetObject(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Call<ResponseBody> executGetObject(@Url String url, @QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @POST
    Call<ResponseBody> executePost(@Url String url);

    @POST
    Call<ResponseBody> executePostHeaders(@Url String url, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @POST
    Call<ResponseBody> executePost(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> executePost(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST
    Call<ResponseBody> executeFilePost(@Url String url, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST
    Call<ResponseBody> executeFilePost(@Url String url, @PartMap Map<String, RequestBody> params, @HeaderMap Map<String, String> headers);
}
