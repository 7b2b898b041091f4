/*
 * Declares Retrofit endpoints whose path is only the headUrl value, so the caller supplies the
 * full address, and encoded=true stops Retrofit from escaping it. The two ad config calls return
 * raw strings. The other four map their replies to bean types and attach the caller's map as
 * already-encoded query parameters.
 */
package com.elveza.service.more.request;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;


import com.elveza.launcher.bean.ABTestInfo;
import com.elveza.service.more.bean.LogSalvageInfo;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;

import java.util.Map;

public interface MoreService {

    @GET("{headUrl}")
    Call<String> getAdConfig(@Path(value = "headUrl", encoded = true) String headUrl);

    @GET("{headUrl}")
    Call<String> getAdPxConfig(@Path(value = "headUrl", encoded = true) String headUrl);

    /**
     * Parameter values are sent as given, so callers must encode any special characters
     * themselves.
     */
    @GET("{headUrl}")
    Call<RNUpgradeInfo> getRnUpgradeInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("{headUrl}")
    Call<LogSalvageInfo> getLogSalvageInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("{headUrl}")
    Call<UpdateInfoResponse> getSilenceUpdateInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("{headUrl}")
    Call<ABTestInfo> getAbTestInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap(encoded = true) Map<String, Object> params);

}
