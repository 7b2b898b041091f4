/*
 * Keeps one CacheManager, built from the application context, in a singleton for the whole
 * process. It stores the menu under a single key. Article lists are stored under a key per menu
 * id, and articles under a key per article id.
 */
package com.elveza.service.gmxx.cache;

import com.elveza.android.util.AppContextHolder;
import com.elveza.cache.CacheManager;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

public class GmxxCache {

  /**
   * volatile lets the double-checked creation in getInstance publish a fully built object to other
   * threads.
   */
  private static volatile GmxxCache instance;
  private CacheManager store;


  private GmxxCache() {
    store = CacheManager.get(AppContextHolder.getContext());
  }

  public static GmxxCache getInstance() {
    if (instance == null) {
      synchronized (GmxxCache.class) {
        if (instance == null) {
          instance = new GmxxCache();
        }
      }
    }

    return instance;
  }

  public void saveMenu(GmxxMenu m) {
    // 24 * 60 * 60 s, one day. All three entry kinds use this value.
    store.putWithExpiry("gmxxmenu", m, 24 * 60 * 60);
  }

  public GmxxMenu getMenu() {
    return store.getObject("gmxxmenu", GmxxMenu.class);
  }

  /**
   * 保存文章
   */
  public void saveArticle(String articleId, GmxxArticle p) {
    store.putWithExpiry("gmxxcontent" + articleId, p, 24 * 60 * 60);
  }

  public GmxxArticle getArticle(String articleId) {
    // Keys are built by plain concatenation, so articleId "12" gives "gmxxcontent12", and a null
    // id gives "gmxxcontentnull".
    return store.getObject("gmxxcontent" + articleId, GmxxArticle.class);
  }

  public GmxxArticleList getArticleList(String menuId) {
    return store.getObject("gmxxlist" + menuId, GmxxArticleList.class);
  }

  public void saveArticleList(String menuId, GmxxArticleList l) {
    store.putWithExpiry("gmxxlist" + menuId, l, 24 * 60 * 60);
  }
}
