/*
 * Declares the generic Retrofit endpoints used by StockQuoteApi. The whole target URL is passed as
 * the host path value with encoded=true, so it goes into the request path without escaping. Every
 * method sends POST: the first three send form-encoded fields, getFormWithHeaders adds per-call
 * headers, and the last two set fixed JSON content headers.
 */
package com.elveza.stock.selfstock.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.Map;

import okhttp3.RequestBody;

public interface HostedRequestService {

    /**
     * Despite its name, this sends a POST, exactly like postForm.
     */
    @FormUrlEncoded
    @POST("{host}")
    Call<String> getForm(
            @Path(value = "host", encoded = true) String host,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("{host}")
    Call<String> postForm(
            @Path(value = "host", encoded = true) String host,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("{host}")
    Call<String> getFormWithHeaders(
            @Path(value = "host", encoded = true) String host,
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> map
    );

    /**
     * Sends the headers only, with no request body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("{host}")
    Call<String> postWithHeaders(
            @Path(value = "host", encoded = true) String host,
            @HeaderMap Map<String, String> headers
    );

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("{host}")
    Call<String> postJson(
            @Path(value = "host", encoded = true) String host,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body
    );
}
