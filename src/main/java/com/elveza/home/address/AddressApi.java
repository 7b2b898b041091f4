/*
 * Retrofit GET whose path is inserted as given, without re-encoding, plus any query parameters;
 * the body arrives as a String.
 */
package com.elveza.home.address;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

interface AddressApi {

    @GET("{address}")
    Call<String> requestAddress(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

}
