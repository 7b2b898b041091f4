/*
 * Declares one Retrofit GET call that takes its full URL and query parameters from the caller and
 * returns the reply body as a Gson JsonObject.
 */
package com.elveza.android.sdk.net.http.fund;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.google.gson.JsonObject;

import java.util.Map;

public interface FundApiService {
    @GET
    Call<JsonObject> fetch(@Url String url, @QueryMap Map<String, String> params);
}
