/*
 * Retrofit interface for a GET to a full URL with query parameters, returning the body as a Gson
 * JsonObject.
 */
package com.elveza.android.sdk.net.http.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.google.gson.JsonObject;

import java.util.Map;

public interface RawHttpApi {

    @GET
    Call<JsonObject> fetch(@Url String url, @QueryMap Map<String, String> params);

}
