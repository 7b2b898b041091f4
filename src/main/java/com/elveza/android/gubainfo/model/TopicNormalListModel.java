/*
 * Loads a paged list of topic items for the id set through setParams, 20 per request, via
 * GubaApiImpl.requestTopicList. A refresh restarts at position 1. Each further load starts one
 * past the number of items already held, so dataList also serves as the paging cursor.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.TopicItem;
import com.elveza.service.guba.bean.TopicNormalList;

public class TopicNormalListModel extends ListRequest<TopicNormalList, TopicItem> {
    private int start = 1;
    private int offset = 20;

    private int mId;

    public TopicNormalListModel(boolean isRefresh, ModelCallback modelCallback) {
        super(isRefresh, modelCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        // Resetting start keeps a refresh from reusing the position left by an earlier load-more.
        start = 1;
        return GubaApiImpl.getInstance().requestTopicList(mId,start,offset);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Positions are 1-based, so with 20 items held the next request asks from 21.
        start = getDataList().size() + 1;
        return GubaApiImpl.getInstance().requestTopicList(mId,start,offset);
    }

    @Override
    protected boolean fillListData(TopicNormalList topicNormalList, boolean isRefresh) {
        if (isRefresh){
            dataList.clear();
        }
        // An empty or missing page returns false. On a refresh the list has already been cleared
        // by this point.
        if (CollectionUtils.isEmpty(topicNormalList.getTopicList())) {
            return false;
        }
        dataList.addAll(topicNormalList.getTopicList());
        // True only while fewer items are held than the count the response reports, e.g. 40 held
        // of 45 gives true.
        return dataList.size() < topicNormalList.getCount();
    }

    /**
     * Call this before a request is built, because mId stays 0 until then.
     */
    public void setParams(int id){
        mId = id;
    }
}
