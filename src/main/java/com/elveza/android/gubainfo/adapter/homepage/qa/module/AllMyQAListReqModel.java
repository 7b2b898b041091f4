/*
 * Loads a user's question-and-answer list page by page through QaServiceImpl.getQuestionList,
 * using userId and otherUserId, and feeds the returned HotList entries into the inherited list.
 * The base ListRequest uses buildRequest for the first page and buildMoreRequest for later pages.
 * onRequestSuccess then moves nextPageNo on, and fillListData copies each response into dataList.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.network.qa.QaServiceImpl;

/**
 * 用户问答列表
 */
public class AllMyQAListReqModel extends ListRequest<QAHotList, HotList> {


    private static final String CACHE_KEY = "AllMyQAList";
    private static final int CACHE_VERSION = 1;
    /**
     * Last response passed to fillListData, kept even when it is null, and returned by
     * getLastData.
     */
    private QAHotList mLastData;
    private int sortType = 0;
    private final int START_PAGE = 1;
    /**
     * Page that buildMoreRequest asks for next; it starts at START_PAGE and only onRequestSuccess
     * changes it.
     */
    private int nextPageNo = START_PAGE;
    private int pageSize = 20;
    private String userId;
    private String otherUserId;


    public AllMyQAListReqModel(String userId, String otherUserId, boolean onlyCache, ModelCallback callback) {
        super(onlyCache, callback);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    @Override
    protected EMRequest buildRequest() {

        // The first request always asks for START_PAGE, whatever nextPageNo holds.
        return QaServiceImpl.getInstance().getQuestionList(
                userId, otherUserId, START_PAGE, pageSize, sortType);
    }

    @Override
    protected EMRequest buildMoreRequest() {

        return QaServiceImpl.getInstance().getQuestionList(userId, otherUserId, nextPageNo, pageSize, sortType);
    }

    @Override
    protected void onRequestSuccess(boolean onlyCache) {
        super.onRequestSuccess(onlyCache);

        // A cache-only success counts as page 1 loaded, so the next load-more asks for page 2. Any
        // other success moves one page on, e.g. 2 becomes 3.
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
        // Cache data replaces the list; network pages are appended to what is already shown.
        if (onlyCache) {
            dataList.clear();
        }

        // Returns true only when entries were added, so an empty or partly null response reports
        // no data.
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
