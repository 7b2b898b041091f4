/*
 * Pages through hot topic items with ListRequest. It starts at position 1 and continues after the
 * items already held, and each response's hot list inside its re part is appended.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.TopicItem;
import com.elveza.service.guba.bean.TopicRecommendList;

import java.util.List;

public class TopicHotSearchListModel extends ListRequest<TopicRecommendList, TopicItem> {

    private int start = 1;
    /**
     * The page size is sent with every request. The next start is size + 1; for example, it is 21
     * after 20 items.
     */
    private int offset = 20;

    public TopicHotSearchListModel(boolean autoRequest, ModelCallback callback) {
        super(autoRequest, callback);
    }


    @Override
    protected EMRequest buildRequest() {
        start = 1;
        return GubaApiImpl.getInstance().requestByIntPairFifteen(start, offset);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        start = getDataList().size() + 1;
        return GubaApiImpl.getInstance().requestByIntPairFifteen(start, offset);
    }

    /**
     * A first page clears old items. A missing re part or an empty hot list returns false, leaving
     * the list as it was after the clear. Otherwise more is reported while fewer items are held
     * than the response's count.
     */
    @Override
    protected boolean fillListData(TopicRecommendList topicList, boolean isFirstPage) {
        if (isFirstPage) {
            dataList.clear();
        }
        if (topicList.getRe() != null) {
            List<TopicItem> hotReList = topicList.getRe().getHot_re();
            if (CollectionUtils.isEmpty(hotReList)) {
                return false;
            }
            dataList.addAll(hotReList);
            return dataList.size() < topicList.getCount();
        } else {
            return false;
        }
    }
}
