/*
 * Loads the big-news list in pages. The first request passes no cursor, and each later request
 * passes the minimum id returned by the previous response. applyNewsList appends each page to
 * dataList and reports whether another page should be requested.
 */
package com.elveza.android.msg.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.BigNewsList;

/**
 * 大新闻列表
 */

class BigNewsListModel extends ListRequest {

    /**
     * Paging cursor; stays null until the first response arrives.
     */
    private String lastId;

    public BigNewsListModel(boolean requestMore, ModelCallback callback) {
        super(requestMore, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().requestTopic((String) null);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return NewsApiImpl.getInstance().requestTopic(lastId);
    }

    @Override
    protected boolean fillListData(Object response, boolean isRefresh) {
        BigNewsList responseData = (BigNewsList) response;
        return applyNewsList(responseData, isRefresh);
    }

    protected boolean applyNewsList(BigNewsList responseData, boolean isFirstLoad) {

        // The cursor is updated before the null check, so a response without items still moves it.
        lastId = responseData.getMinID();

        if (isFirstLoad) {
            dataList.clear();
        }

        if (responseData.getPushNews() == null) {
            return false;
        }
        dataList.addAll(responseData.getPushNews());
        boolean hasMore = false;
        // 已加载数量小于总数且本页满 20 条时才认为还有更多
        if (dataList.size() < responseData.getAllCount() && responseData.getPushNews().size() >= 20) {
            hasMore = true;
        }
        return hasMore;
    }
}
