/*
 * Declares the message center's Retrofit endpoints, each a GET request whose whole relative URL is
 * the address the caller supplies. Every endpoint sends the parameter map as query parameters and
 * the signature of that map in the ext query. Only getCenterList types its payload as a list of
 * MsgCenterBean; the other four use the raw MsgCenterResp.
 */
package com.elveza.android.msg.sdk.http;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;

import java.util.List;
import java.util.Map;

public interface MsgCenterApi {
    /**
     * encoded = true leaves the slashes and other reserved characters in the address unescaped, so
     * a multi-segment path is substituted as written.
     */
    @GET("{address}")
    Call<MsgCenterResp<List<MsgCenterBean>>> getCenterList(@Path(value = "address", encoded = true) String address,
                                                          @QueryMap Map<String, String> body,
                                                          @Query("ext") String extendInfo);

    @GET("{address}")
    Call<MsgCenterResp> markAsRead(@Path(value = "address", encoded = true) String address,
                                  @QueryMap Map<String, String> body,
                                  @Query("ext") String extendInfo);

    @GET("{address}")
    Call<MsgCenterResp> markAllAsRead(@Path(value = "address", encoded = true) String address,
                                     @QueryMap Map<String, String> body,
                                     @Query("ext") String extendInfo);

    @GET("{address}")
    Call<MsgCenterResp> setDnd(@Path(value = "address", encoded = true) String address,
                              @QueryMap Map<String, String> body,
                              @Query("ext") String extendInfo);

    @GET("{address}")
    Call<MsgCenterResp> deleteMessages(@Path(value = "address", encoded = true) String address,
                                      @QueryMap Map<String, String> body,
                                      @Query("ext") String extendInfo);

}
