/*
 * Loads search results for the text set through setParams, 20 per request, via
 * GubaApiImpl.requestSearchTopicList. A refresh restarts at 1, and each further load starts one
 * past the results already held. Every page that has results is appended to dataList.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.TopicItem;
import com.elveza.service.guba.bean.TopicNormalList;

import java.util.List;

public class TopicSearchResultListModel extends ListRequest<TopicNormalList, TopicItem> {
    private int start = 1;
    private int offset = 20;

    private String mContent;

    public TopicSearchResultListModel(boolean isRefresh, ModelCallback modelCallback) {
        super(isRefresh, modelCallback);
    }

    /**
     * Call this before building a request, because mContent stays null until then.
     */
    public void setParams(String content){
        mContent = content;
    }

    @Override
    protected EMRequest buildRequest() {
        start = 1;
        return GubaApiImpl.getInstance().requestSearchTopicList(mContent,start,offset);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Positions are 1-based, so with 40 results held the next page begins at 41.
        start = getDataList().size() + 1;
        return GubaApiImpl.getInstance().requestSearchTopicList(mContent,start,offset);
    }

    @Override
    protected boolean fillListData(TopicNormalList topicNormalList, boolean isRefresh) {
        if (isRefresh){
            dataList.clear();
        }

        List<TopicItem> list = topicNormalList.getTopicList();
        // An empty page returns false and leaves the held results, or the cleared list after a
        // refresh, as they are.
        if (CollectionUtils.isEmpty(list)){
            return false;
        }
        dataList.addAll(list);
        // True only while fewer results are held than the response count.
        return dataList.size() < topicNormalList.getCount();
    }
}
