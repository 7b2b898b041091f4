/*
 * Fetches the news column list through NewsColumnService and hands the GetNewsColumnResp result to
 * the given callback.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.mynews.service.NewsColumnService;
import com.elveza.service.mynews.bean.GetNewsColumnResp;

public class NewsColumnModel extends BaseRequest<GetNewsColumnResp> {
  public NewsColumnModel(RequestCallback<GetNewsColumnResp> callback) {
    super(callback);
  }

  @Override
  protected EMRequest buildRequest() {
    return NewsColumnService.getInstance().getNewsColumn();
  }
}
