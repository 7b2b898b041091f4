/*
 * Gives callers one entry point to the content cache and to the three network fetches. The cache
 * methods forward straight to GmxxCache. Each fetch creates an EMRequest, starts the call through
 * GmxxApi, binds the returned Call to the request and hands the request back at once. The outcome
 * arrives later on the callback, which turns it into an ArticleResultEvent on the default
 * EventBus. The event carries the request's id and a type per endpoint (907 menu, 908 list, 909
 * article), so subscribers match events to requests by id. The fetch code itself never writes to
 * the cache.
 */
package com.elveza.service.gmxx.manager;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.gmxx.api.GmxxApi;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.cache.GmxxCache;
import com.elveza.service.gmxx.event.ArticleResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GmxxManager {

  /**
   * volatile supports the double-checked locking in getInstance. The manager itself holds no other
   * state.
   */
  private static volatile GmxxManager instance;

  private GmxxManager() {

  }

  public static GmxxManager getInstance() {
    if (instance == null) {
      synchronized (GmxxManager.class) {
        if (instance == null) {
          instance = new GmxxManager();
        }
      }
    }
    return instance;
  }


  public GmxxArticle getArticle(String articleId) {
    return GmxxCache.getInstance().getArticle(articleId);
  }

  public void saveArticle(String articleId, GmxxArticle article) {
    GmxxCache.getInstance().saveArticle(articleId, article);
  }

  public GmxxArticleList getArticleList(String menuId) {
    return GmxxCache.getInstance().getArticleList(menuId);
  }

  public void saveArticleList(String menuId, GmxxArticleList l) {
    GmxxCache.getInstance().saveArticleList(menuId, l);
  }


  public void saveMenu(GmxxMenu m) {
    GmxxCache.getInstance().saveMenu(m);
  }

  public GmxxMenu getMenu() {
    return GmxxCache.getInstance().getMenu();
  }

  /**
   * 请求菜单
   */
  public EMRequest fetchMenu() {
    // The request exists before the call starts, so the callback can capture it as a final local
    // and read its requestId.
    final EMRequest request = new EMRequest();
    Call<GmxxMenu> c = GmxxApi.fetchMenu(new EMCallback<GmxxMenu>() {
      @Override
      public void onSuccess(Call<GmxxMenu> call, Response<GmxxMenu> response) {
        // A null body is reported as a failure with code -10000003 and a fixed message before
        // getRc is reached, where it would throw.
        GmxxMenu result = response.body();
        if (result == null) {
          postFailure(request.requestId, 907,
              -10000003, "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
          return;
        }

        // Only rc 1 counts as success, and any other rc is passed on as the failure code along
        // with the server's me text. For example, rc 0 posts a failure event whose code is 0.
        if (result.getRc() == 1) {
          postSuccess(request.requestId, 907, result.getRc(), result.getMe(), result);
        } else {
          postFailure(request.requestId, 907, result.getRc(), result.getMe());
        }
      }

      @Override
      public void onFail(Call<GmxxMenu> call, Throwable t) {
        // Every transport failure becomes code -10000001, and the Throwable is not passed on.
        postNetworkError(request.requestId, 907);
      }
    });

    request.bindTarget(c);
    return request;
  }

  public EMRequest fetchArticleList(int id, int getLevel) {
    final EMRequest request = new EMRequest();
    Call<GmxxArticleList> c = GmxxApi.fetchArticleList(id, getLevel, new EMCallback<GmxxArticleList>() {
      @Override
      public void onSuccess(Call<GmxxArticleList> call, Response<GmxxArticleList> response) {
        GmxxArticleList result = response.body();
        if (result == null) {
          postFailure(request.requestId, 908,
              -10000003, "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
          return;
        }

        // Same rc rule as fetchMenu, tagged with type 908.
        if (result.getRc() == 1) {
          postSuccess(request.requestId, 908,
              result.getRc(), result.getMe(), result);
        } else {
          postFailure(request.requestId, 908, result.getRc(),
              result.getMe());
        }
      }

      @Override
      public void onFail(Call<GmxxArticleList> call, Throwable t) {
        postNetworkError(request.requestId, 908);
      }
    });
    request.bindTarget(c);
    return request;
  }

  public EMRequest fetchArticle(int articleId) {
    final EMRequest request = new EMRequest();
    Call<GmxxArticle> c = GmxxApi.fetchArticle(articleId, new EMCallback<GmxxArticle>() {
      @Override
      public void onSuccess(Call<GmxxArticle> call, Response<GmxxArticle> response) {
        GmxxArticle result = response.body();
        if (result == null) {
          postFailure(request.requestId, 909,
              -10000003, "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
          return;
        }

        // Same rc rule as the other fetches, tagged with type 909.
        if (result.getRc() == 1) {
          postSuccess(request.requestId, 909,
              result.getRc(), result.getMe(), result);
        } else {
          postFailure(request.requestId, 909, result.getRc(),
              result.getMe());
        }
      }

      @Override
      public void onFail(Call<GmxxArticle> call, Throwable t) {
        postNetworkError(request.requestId, 909);
      }
    });

    request.bindTarget(c);
    return request;
  }


  /**
   * Success events carry the parsed body as data and a null extra payload.
   */
  private void postSuccess(int requestId, int requestType, int rc, String me, Object t) {
    postSuccessWithExt(requestId, requestType, rc, me, t, null);
  }

  /**
   * success() is called only here and never in postFailure, so failure events lack that flag and
   * any data.
   */
  private void postSuccessWithExt(int requestId, int requestType, int rc, String me, Object t, Object ext) {
    EventBus.getDefault().post(new ArticleResultEvent()
        .id(requestId).type(requestType).success()
        .code(rc).msg(me).data(t).ext(ext));
  }

  /**
   * Network errors reuse postFailure with a fixed code and English message. Subscribers see them
   * as ordinary failures, told apart only by code -10000001.
   */
  private void postNetworkError(int requestId, int requestType) {
    postFailure(requestId, requestType, -10000001, "network error!");
  }

  private void postFailure(int requestId, int requestType, int rc, String me) {
    EventBus.getDefault().post(new ArticleResultEvent()
        .id(requestId).type(requestType).code(rc).msg(me));
  }
}
