/*
 * Loads one page of NewsApiImpl data, starting at page 1 with 20 items per page.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsHotSubjectBean;

/**
 * 资讯-推荐
 */
public class NewsHotSubjectRequest extends BaseRequest<NewsHotSubjectBean> {

    /**
     * Page numbering here starts at 1, whereas PostListRequest starts at 0.
     */
    private int pageIndex = 1;
    /**
     * Public and mutable, so callers can change the page size before building.
     */
    public int pageSize = 20;

    public NewsHotSubjectRequest(RequestCallback<NewsHotSubjectBean> callback) {
        super(callback);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().loadPage(pageIndex, pageSize);
    }
}
