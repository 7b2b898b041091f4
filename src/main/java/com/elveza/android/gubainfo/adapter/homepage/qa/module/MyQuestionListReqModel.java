/*
 * Loads a user's question list page by page through QaServiceImpl.getAnswerList, using userId and
 * otherUserId. It turns each MyQuestionList response into QuestionUserV2 rows in the inherited
 * dataList. The base ListRequest uses buildRequest for the first page and buildMoreRequest for
 * further pages. onRequestSuccess advances nextPageNo between them, and fillListData records each
 * response and fills the list.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.network.qa.QaServiceImpl;

/**
 * 用户提问列表
 */
public class MyQuestionListReqModel extends ListRequest<MyQuestionList, QuestionUserV2> {


    private static final String CACHE_KEY = "MyQuestionList";
    private static final int CACHE_VERSION = 1;
    /**
     * The latest MyQuestionList given to fillListData, stored before the null check so it can be
     * null.
     */
    private MyQuestionList mLastData;
    private int sortType = 0;
    private final int START_PAGE = 1;
    /**
     * Next page for buildMoreRequest, starting at START_PAGE.
     */
    private int nextPageNo = START_PAGE;
    private int pageSize = 20;
    private String userId;
    private String otherUserId;


    public MyQuestionListReqModel(String userId, String otherUserId,
                                  boolean onlyCache, ModelCallback callback) {
        super(onlyCache, callback);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    @Override
    protected EMRequest buildRequest() {
        // The initial load always requests START_PAGE regardless of nextPageNo.
        return QaServiceImpl.getInstance().getAnswerList(
                userId, otherUserId, START_PAGE, pageSize, sortType);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return QaServiceImpl.getInstance().getAnswerList(
                userId, otherUserId, nextPageNo, pageSize, sortType);
    }

    @Override
    protected void onRequestSuccess(boolean onlyCache) {
        super.onRequestSuccess(onlyCache);

        // A cache-only success sets the next page to 2. A network success adds one, e.g. after
        // page 3 loads the next request asks for 4.
        if (onlyCache) {
            nextPageNo = 2;
        } else {
            nextPageNo = ++nextPageNo;
        }
    }

    @Override
    protected boolean fillListData(MyQuestionList data, boolean onlyCache) {

        mLastData = data;

        if (data == null) {
            return false;
        }
        // Cached results replace the current rows, while network results are appended after them.
        if (onlyCache) {
            dataList.clear();
        }

        // True means rows were added; a null data object, a null question list or an empty list
        // all give false.
        if (data.getMyQuestionListData() != null && data.getMyQuestionListData().getQuestionList() != null
                && data.getMyQuestionListData().getQuestionList().size() > 0) {
            dataList.addAll(data.getMyQuestionListData().getQuestionList());
            return true;
        }

        return false;
    }


    public MyQuestionList getLastData() {
        return mLastData;
    }

}
