/*
 * Pages through the selected-column news list for one fixed column code. The first request always
 * asks for firstPage with an empty condition. Continuation requests send pageNumber and the
 * condition cursor saved by fillData. onRequestSuccess advances pageNumber after each successful
 * request, and loaded items are stored and read back under the column code.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.NewsSelectedColumnListReq;
import com.elveza.service.news.bean.NewsSelectedColumnListResp;

import java.util.List;

/**
 * 精选栏目列表获取
 */
public class NewsSelectedColumnModel extends BackgroundListRequest {
  private final int pageSize = 20;

  private String columnCode;
  private final int firstPage = 1;
  private String condition;
  /**
   * Next page to ask for on a continuation request; onRequestSuccess keeps it one past the last
   * page received.
   */
  private int pageNumber = firstPage;

  @Override
  protected void onDataLoaded(Object data) {
    saveItems((NewsSelectedColumnListResp.DataBean) data);
  }

  @Override
  protected boolean fillListData(Object data, boolean reset) {
    return fillData((NewsSelectedColumnListResp.DataBean) data, reset);
  }

  public NewsSelectedColumnModel(boolean autoFire, ModelCallback callback) {
    super(autoFire, callback);
    // Fixed column code, used both in the request and as the key for the stored list.
    columnCode = "590";
  }

  @Override
  protected EMRequest buildRequest() {
    NewsSelectedColumnListReq.ArgsBean bean = buildArgs(columnCode, firstPage, true);
    return NewsApiImpl.getInstance().requestSelectedColumnList(bean);
  }

  @Override
  protected EMRequest buildMoreRequest() {
    NewsSelectedColumnListReq.ArgsBean bean = buildArgs(columnCode, pageNumber, false);
    return NewsApiImpl.getInstance().requestSelectedColumnList(bean);
  }

  private NewsSelectedColumnListReq.ArgsBean buildArgs(String columnCode, int page, boolean reload) {
    NewsSelectedColumnListReq.ArgsBean bean = new NewsSelectedColumnListReq.ArgsBean();
    bean.setColumnCode(columnCode);
    // Comma-separated list of fields the server should return for each item.
    bean.setFields("code,title,source,showDateTime,imgUrl,commentCount");
    bean.setPageNumber(page);
    bean.setPageSize(pageSize);
    bean.setCondition(reload ? "" : condition);
    return bean;
  }

  /**
   * A reset clears the list before the new items are appended without duplicates. The condition is
   * overwritten by every response, and the method returns true only when the response reports a
   * count above zero.
   */
  protected boolean fillData(NewsSelectedColumnListResp.DataBean data, boolean reset) {
    if (reset) {
      dataList.clear();
    }

    condition = data.getCondition();

    List<NewsListItemBean> list = data.getItems();
    NewsUtils.appendUniqueNewsItems(dataList, list);

    return data.getCount() > 0;
  }

  protected void saveItems(NewsSelectedColumnListResp.DataBean data) {
    NewsApiImpl.getInstance().saveNewsList(columnCode, data.getItems());
  }

  @Override
  protected List<NewsListItemBean> loadData() {
    return NewsApiImpl.getInstance().getNewsList(columnCode);
  }

  @Override
  protected void onRequestSuccess(boolean reset) {
    super.onRequestSuccess(reset);
    if (reset) {
      pageNumber = firstPage + 1;
    } else {
      pageNumber++;
    }
  }
}
