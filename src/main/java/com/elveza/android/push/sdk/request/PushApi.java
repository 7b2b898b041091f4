/*
 * Retrofit endpoint definitions for the push servers. The address path segment is inserted without
 * encoding, so callers pass a full base with scheme and host. fetchTokenSet is a GET carrying a
 * query map plus extra headers, and postDingPanSettings posts a JSON body.
 */
package com.elveza.android.push.sdk.request;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.android.push.sdk.bean.DingPanResponse;

import java.util.Map;

import okhttp3.RequestBody;

public interface PushApi {

    @GET("{address}/TokenSet2.aspx")
    Call<String> fetchTokenSet(@Path(value = "address", encoded = true) String address,
                                @QueryMap Map<String, String> queries,
                                @HeaderMap Map<String, String> raw);


    @Headers("Content-Type: application/json")
    @POST("{address}/api/push/settings")
    Call<DingPanResponse> postDingPanSettings(@Path(value = "address", encoded = true) String address, @Body RequestBody body);
}
