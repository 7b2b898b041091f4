/*
 * Requests stock news for one code through NewsApiImpl and passes the StockItemAskDMResp result to
 * the callback.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemAskDMResp;

public class StockAskDMModel extends BaseRequest<StockItemAskDMResp> {
  /**
   * Must be set with setCode before the request is built; it is sent unchanged.
   */
  private String code;

  public void setCode(String code) {
    this.code = code;
  }

  public StockAskDMModel(RequestCallback<StockItemAskDMResp> callback) {
    super(callback);
  }

  @Override
  protected EMRequest buildRequest() {
    return NewsApiImpl.getInstance().requestStockNews(code);
  }
}
