/*
 * Declares the three Retrofit calls the network helpers use: a raw-body POST, a GET with a query
 * map and a multipart POST. Each is typed as String and takes the target address as an encoded
 * path, so its slashes are not escaped.
 */
package com.elveza.sdk.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface HttpApi {
    @POST("{address}")
    Call<String> postRawBody(@Path(value = "address", encoded = true)String address,@Body String body,@HeaderMap Map<String,String> headers);

    @GET("{address}")
    Call<String> get(@Path(value = "address", encoded = true) String address,@QueryMap Map<String,Object> queryParams,@HeaderMap Map<String,String> headers);

    @Multipart
    @POST("{address}")
    Call<String> postMultipart(@Path(value = "address", encoded = true)String address, @QueryMap Map<String, Object> queryParams, @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> formFields);

}
