/*
 * Declares the Retrofit endpoints that CfhApi calls. Six methods post a JSON body to the address
 * plus "/infoAdviseService" and share that path, so the body's "method" field selects the
 * operation. User search posts to "/infoSearchService". The two favorite methods post form fields
 * straight to the given address, and the column CDN method issues a GET with no body.
 */
package com.elveza.service.cfh.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;


import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.bean.CFHImageLibrary;
import com.elveza.service.cfh.bean.CFHSearchUser;
import com.elveza.service.cfh.bean.CfhSubscribeBean;
import com.elveza.service.square.bean.HomeSquareBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Every address parameter uses encoded=true, so slashes in the configured address are inserted as
 * they are and form path segments instead of being escaped.
 */
public interface CfhApiService {

  /**
   * CFH发现接口
   */
  @POST("{address}/infoAdviseService")
  Call<CFHBean> getDiscovery(@Path(value = "address", encoded = true) String address,
      @Body Map<String, Object> params);

  /**
   * CFH动态接口
   */
  @POST("{address}/infoAdviseService")
  Call<CFHBean> getDynamic(@Path(value = "address", encoded = true) String address,
      @Body Map<String, Object> params);

  /**
   * CFH订阅接口
   */
  @POST("{address}/infoAdviseService")
  Call<CfhSubscribeBean> getSubscription(
      @Path(value = "address", encoded = true) String address,
      @Body Map<String, Object> params);

  /**
   * CFH栏目接口
   */
  @POST("{address}/infoAdviseService")
  Call<CFHColumnBean> getColumn(
      @Path(value = "address", encoded = true) String address, @Body Map<String, Object> params);

  /**
   * CFHColumn cdn
   */
  @GET("{address}")
  Call<JsonArray> getColumnCdn(
      @Path(value = "address", encoded = true) String cdnUrl);

  /**
   * 搜索CFH用户
   */
  @POST("{address}/infoSearchService")
  Call<CFHSearchUser> searchUsers(
      @Path(value = "address", encoded = true) String searchUrl,
      @Body Map<String, Object> params);

  /**
   * Each map entry becomes a form field built from its value's string form, so the long timestamp
   * from buildBaseParams is sent as its decimal digits. The address is the whole URL, with no
   * fixed path appended.
   */
  @FormUrlEncoded
  @POST("{address}")
  Call<JsonObject> addFavorite(@Path(value = "address", encoded = true) String url,
      @FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("{address}")
  Call<JsonObject> removeFavorite(@Path(value = "address", encoded = true) String url,
      @FieldMap Map<String, Object> params);

  /**
   * 加载广场信息
   */
  @POST("{address}/infoAdviseService")
  Call<HomeSquareBean> getSquareInfo(@Path(value = "address", encoded = true) String cfhAuthorUrl,
      @Body Map<String, Object> params);

  /**
   * 财富号封面图库
   */
  @POST("{address}/infoAdviseService")
  Call<CFHImageLibrary> getImageLibrary(@Path(value = "address", encoded = true) String address,
      @Body Map<String, Object> params);
}
