/*
 * Loads a user's answer list page by page through QaServiceImpl.getHotList, using userId and
 * otherUserId, and appends the HotList entries to the inherited dataList. The base ListRequest
 * builds the first page with buildRequest and later pages with buildMoreRequest. onRequestSuccess
 * then advances nextPageNo, and fillListData stores each response and fills the list.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.network.qa.QaServiceImpl;

/**
 * 用户回答列表数据处理
 */
public class MyAnswerListReqModel extends ListRequest<QAHotList, HotList> {


    private static final String CACHE_KEY = "MyAnswerList";
    private static final int CACHE_VERSION = 1;
    /**
     * Holds the most recent response, including null, for callers of getLastData.
     */
    private QAHotList mLastData;
    private int sortType = 0;
    private int pageSize = 20;
    private final int START_PAGE = 1;
    /**
     * Page number used by buildMoreRequest; onRequestSuccess is the only place that updates it.
     */
    private int nextPageNo = START_PAGE;
    private String userId;
    private String otherUserId;

    public MyAnswerListReqModel(String userId, String otherUserId, boolean onlyCache, ModelCallback callback) {
        super(onlyCache, callback);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    @Override
    protected EMRequest buildRequest() {
        // Refresh requests always start from page START_PAGE with the same pageSize and sortType
        // as later pages.
        return QaServiceImpl.getInstance().getHotList(
                userId, otherUserId, START_PAGE, pageSize, sortType);

    }

    @Override
    protected EMRequest buildMoreRequest() {
        return QaServiceImpl.getInstance().getHotList(
                userId, otherUserId, nextPageNo, pageSize, sortType);
    }

    @Override
    protected void onRequestSuccess(boolean onlyCache) {
        super.onRequestSuccess(onlyCache);

        // After cache-only data the next page to fetch is 2. After a network success the counter
        // goes up by one, e.g. from 1 to 2.
        if (onlyCache) {
            nextPageNo = 2;
        } else {
            nextPageNo = ++nextPageNo;
        }
    }

    @Override
    protected boolean fillListData(QAHotList data, boolean onlyCache) {

        mLastData = data;

        if (data == null) {
            return false;
        }
        // Only cache data clears the list first; network pages add to the existing entries.
        if (onlyCache) {
            dataList.clear();
        }

        // Reports true only if at least one HotList entry was added; null parts or an empty list
        // give false.
        if (data.getQaHotData() != null && data.getQaHotData().getHotLists() != null
                && data.getQaHotData().getHotLists().size() > 0) {
            dataList.addAll(data.getQaHotData().getHotLists());
            return true;
        }

        return false;
    }

    public QAHotList getLastData() {
        return mLastData;
    }

}
