/*
 * Pages through the posts of one topic via GubaApiImpl. Loading and paging run in
 * AbsPageListModel; this class supplies the request, a filter chain and cache hooks. The chain
 * applies TopicPostListFilter to each result together with dataList, and the cache hooks store
 * nothing and return no cached data.
 */
package com.elveza.android.news.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.list.filter.impl.TopicPostListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.gubainfo.network.bean.TopicPostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

import java.util.List;

/**
 * 话题列表数据获取
 */
public class TopicPostListModel extends AbsPageListModel {

  private String topicId;

  public TopicPostListModel(ModelCallback callback) {
    // Always created with auto-fire on; setTopicId should come before the first request.
    super(true, callback);
  }

  public void setTopicId(String topicId) {
    this.topicId = topicId;
  }

  @Override
  protected EMRequest getRequest(int index, int size) {
    // The size argument is ignored and 20 is always sent; only the index and topic id come from
    // the caller and the field.
    return GubaApiImpl.getInstance().requestByMultiParams(index, 20, topicId, 0, 0, 0, 0, 1, true);
  }

  @Override
  protected ListFilter.Chain createListFilterChain(IPageListBean result, boolean refresh) {
    return buildFilterChain((TopicPostList) result, refresh);
  }

  @Override
  protected IPageListBean onGetCache() {
    // emptyCache returns null, so there is never cached data to show.
    return emptyCache();
  }

  @Override
  protected void saveCache(IPageListBean data) {
    storeCache((TopicPostList) data);
  }

  protected TopicPostList emptyCache() {
    return null;
  }

  protected void storeCache(TopicPostList data) {

  }

  /**
   * Each result goes through a new chain holding the refresh flag and the current dataList, with
   * TopicPostListFilter as its only filter.
   */
  protected ListFilter.Chain<TopicPostList> buildFilterChain(TopicPostList result, boolean refresh) {
    return new AbsListFilterChain<TopicPostList>(result, refresh, dataList) {
      @Override
      protected void initFilter(List<ListFilter<TopicPostList>> filters) {
        filters.add(new TopicPostListFilter());
      }
    };
  }
}
