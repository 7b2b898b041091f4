/*
 * Retrofit interface for AuthApi: postToUrl posts a map body to an absolute @Url, and getText
 * reads text from an unencoded path.
 */
package com.elveza.account.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import java.util.Map;

/**
 * 账号基础请求
 */
public interface AuthService {

    @POST
    Call<String> postToUrl(@Url String host, @Body Map<String, String> args);

    @GET("{host}")
    Call<String> getText(@Path(value = "host", encoded = true) String host);
}
