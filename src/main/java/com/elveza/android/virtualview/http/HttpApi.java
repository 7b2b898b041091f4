/*
 * Declares three Retrofit calls that all return the raw response body as a String and take the
 * whole path as the address: a GET with query parameters, a form-encoded POST and a POST with a
 * string body, each with its own headers.
 */
package com.elveza.android.virtualview.http;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface HttpApi {

    /**
     * With encoded = true the address is put in without URL-encoding, so slashes in it stay as
     * path separators.
     */
    @GET("{address}")
    Call<String> getWithQuery(@Path(value = "address", encoded = true) String address,
                               @QueryMap Map<String, Object> params,@HeaderMap Map<String,String> headers);

    @FormUrlEncoded
    @POST("{address}")
    Call<String> postForm(@Path(value = "address", encoded = true) String address,
                                  @FieldMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @POST("{address}")
    Call<String> postBody(@Path(value = "address", encoded = true) String address,
                                 @Body String data, @HeaderMap Map<String, String> headers);
}
