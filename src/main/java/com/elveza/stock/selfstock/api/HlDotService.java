package com.elveza.stock.selfstock.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.stock.selfstock.bean.SubscribeHLDotResult;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;

import okhttp3.RequestBody;

/**
 * High/low point subscription requests of HlDotSubscribeApi. Each method takes the complete
 * request URL as host and posts the given JSON body.
 */
public interface HlDotService {

    @POST("{host}")
    Call<SubscribeHLDotStatusGroup> postForStatusGroup(
            @Path(value = "host", encoded = true) String host,
            @Body RequestBody body
    );

    @POST("{host}")
    Call<SubscribeHLDotResult> postForResult(
            @Path(value = "host", encoded = true) String host,
            @Body RequestBody body
    );

    @POST("{host}")
    Call<String> postForString(
            @Path(value = "host", encoded = true) String host,
            @Body RequestBody body
    );
}
