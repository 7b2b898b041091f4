/*
 * Declares one Retrofit POST call to a URL supplied by the caller, with the given object as the
 * body and the reply converted into IndexEstimation.ResponseBody.
 */
package com.elveza.android.sdk.net.http.indexestimation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.elveza.android.sdk.net.http.indexestimation.protocol.IndexEstimation;

public interface IndexEstimationService {
    @POST
    Call<IndexEstimation.ResponseBody> fetch(@Url String url, @Body Object data);
}
