/*
 * Declares the three GET endpoints that GmxxApi calls, each a fixed page name appended to a host
 * supplied by the caller, with the parameter map sent as the query string.
 */
package com.elveza.service.gmxx.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;


import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

import java.util.Map;

interface GmxxService {

  /**
   * encoded = true inserts the host without percent-encoding it. The host must therefore end with
   * a slash for the page name to join into a valid URL.
   */
  @GET("{host}Menu.aspx")
  Call<GmxxMenu> requestMenu(@Path(value = "host", encoded = true) String host,
                            @QueryMap Map<String, Object> param);


  @GET("{host}ArticleList.aspx")
  Call<GmxxArticleList> requestArticleList(@Path(value = "host", encoded = true) String host,
                                          @QueryMap Map<String, Object> param);

  @GET("{host}ArticleContent.aspx")
  Call<GmxxArticle> requestArticle(@Path(value = "host", encoded = true) String host,
                                  @QueryMap Map<String, Object> param);
}
