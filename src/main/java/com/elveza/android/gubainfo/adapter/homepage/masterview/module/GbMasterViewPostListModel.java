/*
 * Loads pages of a user's home-page post list from the Guba API, turns each page into list view
 * objects, and caches the post list. The base page model supplies page size and number to
 * getRequest and hands each response to the filter chain built here. It also calls saveCache and
 * onGetCache. The chain is given the inherited dataList, so it works on the same list the model
 * holds.
 */
package com.elveza.android.gubainfo.adapter.homepage.masterview.module;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * <pre>
 *     Description: 获取股吧用户主页的帖子列表
 * </pre>
 */

public class GbMasterViewPostListModel extends AbsPageListModel<PostList> {

  /**
   * Save and load use the same key and version, so onGetCache reads back what saveCache wrote.
   * Changing either constant in only one of those calls breaks that pairing.
   */
  private static final String CACHE_KEY = "GbMasterViewPostListModel";
  private static final int CACHE_VERSION = 1;

  public GbMasterViewPostListModel(boolean refresh, ModelCallback modelCallback) {
    super(refresh, modelCallback);
  }

  @Override
  protected EMRequest getRequest(int pageSize, int pageNum) {
    return GubaApiImpl.getInstance()
        .requestMasterViewPostList(pageSize, pageNum);
  }

  @Override
  protected ListFilter.Chain<PostList> createListFilterChain(PostList postList, boolean refresh) {
    // The anonymous chain only swaps in UserPostArticleTranslator, which converts each PostArticle
    // into a PostArticleVo. All other filtering behaviour comes from SimplePostListFilterChain.
    return new SimplePostListFilterChain(postList, refresh, dataList) {
      @Override
      protected Translator<PostArticle, PostArticleVo> getTranslator() {
        return new UserPostArticleTranslator();
      }
    };
  }

  @Override
  protected void saveCache(PostList postList) {
    CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(postList);
  }

  @Override
  protected PostList onGetCache() {
    return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).load(PostList.class);
  }
}
