/*
 * Pages through collected topics with ListRequest. buildRequest loads from position 1, and
 * buildMoreRequest continues after the topics already held. Each request asks for offset items.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.CollectTopic;
import com.elveza.service.guba.bean.GbTopic;

public class MyCollectTopicListModel extends ListRequest<CollectTopic, GbTopic> {

    private int offset;
    /**
     * This is a 1-based position. Example: with 20 topics loaded, the next start is 21.
     */
    private int start = 1;

    public MyCollectTopicListModel(int offset, boolean autoRequest, ModelCallback callback) {
        super(autoRequest, callback);
        this.offset = offset;
    }

    @Override
    protected EMRequest buildRequest() {
        start = 1;
        return GubaApiImpl.getInstance().requestByIntPairThirteen(start, offset);
    }


    @Override
    protected EMRequest buildMoreRequest() {
        start = getDataList().size() + 1;

        return GubaApiImpl.getInstance().requestByIntPairThirteen(start, offset);
    }

    /**
     * A first page clears the list before adding. An empty topic list returns false. Otherwise the
     * result is whether fewer topics are held than the reported count; for example, 20 held of 45
     * returns true.
     */
    @Override
    protected boolean fillListData(CollectTopic collectTopic, boolean isFirstPage) {
        if (isFirstPage) {
            dataList.clear();
        }
        if (CollectionUtils.isEmpty(collectTopic.getTopicList())) {
            return false;
        }
        dataList.addAll(collectTopic.getTopicList());
        return dataList.size() < collectTopic.getCount();
    }
}
