/*
 * Pages through a hot question list and keeps its own page counter in step with the requests it
 * builds for ListModel. buildRequest resets to page 1 and buildMoreRequest moves on one page.
 * fillListData puts each response's items into the shared dataList. The callbacks pass the outcome
 * to observers under a "Status" code: 1 for no data, 2 for success with a copy of the list, 3 for
 * errors. onRequestFailed moves the counter back, so the next load-more asks for the same page
 * again.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.network.connect.NetRequest;
import com.elveza.service.guba.manager.qa.QaRequestManager;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotData;
import com.elveza.service.guba.bean.qa.QAHotList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BListModel extends ListModel<QAHotList, HotList> {

    private int sortType = 0;       // 排序方式
    private int pageNo = 1;         // 页码
    private int pageSize = 20;      // 每页条数
    /**
     * Set only when a response carries an empty item list, and kept until the next such response.
     */
    private String hintMsg = "";    // 文案提示

    public BListModel(boolean useListModelCache) {
        super(useListModelCache);
    }

    @Override
    public NetRequest buildRequest() {
        pageNo = 1;
        return QaRequestManager.instance().hotListRequest(pageNo, pageSize, sortType);
    }

    @Override
    public NetRequest buildMoreRequest() {
        // The counter moves before the request is sent, so onRequestFailed has to undo it when
        // this page fails.
        pageNo += 1;
        return QaRequestManager.instance().hotListRequest(pageNo, pageSize, sortType);
    }

    @Override
    protected void onNoData(String noDataMsg) {
        Bundle bundle = new Bundle();
        bundle.putInt("Status", 1);
        bundle.putString("noDataMsg", noDataMsg);
        notifyModelObserver(bundle, null);
    }

    @Override
    protected void onSuccessData(boolean isFirstPageReq, boolean hasMoreData, boolean isCacheData) {
        List<Object> list = new ArrayList<>();
        // Observers get a copy, so later fills of dataList do not change a list they already hold.
        list.addAll(getDataList());

        Map<IModel, List<Object>> map = new HashMap<>();
        map.put(this, list);

        Bundle bundle = new Bundle();
        bundle.putInt("Status", 2);
        bundle.putBoolean("isFirstRequest", isFirstPageReq);
        bundle.putBoolean("hasMore", hasMoreData);
        bundle.putBoolean("isCache", isCacheData);

        notifyModelObserver(bundle, map);
    }

    @Override
    protected void onErrorData(int errorCode, String errorMsg, boolean firstPageReq) {
        Bundle bundle = new Bundle();
        bundle.putInt("Status", 3);
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMsg", errorMsg);
        bundle.putBoolean("firstPageReq", firstPageReq);
        notifyModelObserver(bundle, null);
    }

    @Override
    protected void onRequestFailed(boolean isFirstPageReq) {
        super.onRequestFailed(isFirstPageReq);
        // 非首页请求失败时页码减1，否则页码恢复为1
        if (!isFirstPageReq && pageNo >= 2) {
            pageNo--;
        } else {
            pageNo = 1;
        }
    }

    @Override
    protected boolean fillListData(QAHotList baseData, boolean isFirstReq) {
        boolean hasData = false;
        // A first request replaces the list and later requests append. The clear runs before the
        // null checks, so a null first-page response leaves the list empty.
        if (isFirstReq) {
            dataList.clear();
        }
        if (null != baseData) {
            QAHotData qaHotData = baseData.getQaHotData();
            if (null != qaHotData) {
                List<HotList> data = qaHotData.getHotLists();
                if (null != data) {
                    if (data.size() > 0) {
                        dataList.addAll(data);
                        hasData = true;
                    } else {
                        // An empty page is reported through the false return. The server message,
                        // or a default text when that message is empty, is kept for getRespMsg.
                        hintMsg = getHint(baseData.getMsg());
                    }
                }
            }
        }
        return hasData;
    }

    public String getRespMsg() {
        return hintMsg;
    }

    private String getHint(String hint) {
        String hintString;
        if (TextUtils.isEmpty(hint)) {
            hintString = "到底了";
        } else {
            hintString = hint;
        }
        return hintString;
    }
}
