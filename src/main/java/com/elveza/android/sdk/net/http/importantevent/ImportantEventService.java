/*
 * Declares one Retrofit GET call with a URL and query map supplied by the caller; its JSON body is
 * converted directly into ImportantEvent.Response.
 */
package com.elveza.android.sdk.net.http.importantevent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.elveza.android.sdk.net.http.importantevent.protocol.ImportantEvent;

import java.util.Map;

public interface ImportantEventService {
    @GET
    Call<ImportantEvent.Response> fetch(@Url String url, @QueryMap Map<String, String> params);
}
