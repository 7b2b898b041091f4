package com.elveza.android.sdk.net.http.webquotation;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 网站行情推送服务: GET url with a query map, JSON result.
 */
public interface WebQuotationService {
    @GET
    Call<JsonObject> fetch(@Url String url, @QueryMap Map<String, String> params);
}
