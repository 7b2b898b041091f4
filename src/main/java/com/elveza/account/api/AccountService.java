/*
 * Retrofit interface behind AccountApi, with a JSON POST, a multipart POST and a GET returning
 * bytes. Each method receives its whole path in host with encoded = true, so slashes and other
 * reserved characters are inserted without percent-encoding.
 */
package com.elveza.account.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 账号基础请求
 */
public interface AccountService {
    /**
     * These fixed JSON headers are sent together with the dynamic map that AccountApi.postJson
     * passes in.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("{host}")
    Call<String> postJson(@Path(value = "host", encoded = true) String host, @HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Each PartMap key becomes the part's name in Content-Disposition.
     */
    @Multipart
    @POST("{host}")
    Call<String> postMultipart(@Path(value = "host", encoded = true) String host, @PartMap Map<String, RequestBody> map);

    /**
     * The map entries are appended as query parameters.
     */
    @GET("{host}")
    Call<byte[]> getBytes(@Path(value = "host", encoded = true) String host, @QueryMap Map<String, String> args);
}
