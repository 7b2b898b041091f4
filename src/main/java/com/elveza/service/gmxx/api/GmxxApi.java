/*
 * Starts the menu, article-list and article requests as asynchronous calls over one Retrofit
 * service that is created when first needed. Each method begins with the map from newParams() and
 * adds its own query keys. It passes the configured host, with an http prefix ensured, as the path
 * prefix. It then enqueues the call with the caller's callback and returns the call, which
 * GmxxManager binds to its request.
 */
package com.elveza.service.gmxx.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.GmxxConfig;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

import java.util.Map;

public class GmxxApi extends RequestParams {

  private static GmxxService service;

  /**
   * Created on the first request and reused after that.
   */
  private static GmxxService getService() {
    if (service == null) {
      service = ServiceFactory.create(GmxxService.class);
    }
    return service;
  }


  public static Call<GmxxMenu> fetchMenu(Callback<GmxxMenu> callback) {
    Map<String, Object> param = newParams();
    // The host is read from GmxxConfig on every call, so a changed prefixURL applies from the next
    // request on.
    Call<GmxxMenu> call = getService().requestMenu(
        StringUtils3.ensureHttpPrefix(GmxxConfig.prefixURL.get()), param);
    call.enqueue(callback);
    return call;
  }

  public static Call<GmxxArticleList> fetchArticleList(int menuId, int getLevel, Callback callback) {
    Map<String, Object> param = newParams();
    // MenuId and Level reach the server as query-string entries through the service's @QueryMap.
    param.put("MenuId", menuId);
    param.put("Level", getLevel);
    Call<GmxxArticleList> call = getService().requestArticleList(
        StringUtils3.ensureHttpPrefix(GmxxConfig.prefixURL.get()), param);
    call.enqueue(callback);
    return call;
  }


  public static Call<GmxxArticle> fetchArticle(int articleId, Callback callback) {
    Map<String, Object> param = newParams();
    param.put("id", articleId);
    Call<GmxxArticle> call = getService().requestArticle(
        StringUtils3.ensureHttpPrefix(GmxxConfig.prefixURL.get()), param);
    call.enqueue(callback);
    return call;
  }

}
