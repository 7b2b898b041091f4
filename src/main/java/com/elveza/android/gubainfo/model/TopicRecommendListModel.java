/*
 * Builds a mixed list for choosing a topic, with string labels placed between entries from the
 * response's Lp_re and Hot_re groups. Paging follows only the number of Hot_re items received,
 * kept in mHotReSize and reset on refresh. Each further load starts one past that number.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.TopicRecommendList;

/**
 * The element type is Object because the list holds both label strings and topic entries.
 */
public class TopicRecommendListModel extends ListRequest<TopicRecommendList, Object> {
    private int start = 1;
    private int offset = 20;
    private int mHotReSize = 0;

    public TopicRecommendListModel(boolean isRefresh, ModelCallback modelCallback) {
        super(isRefresh, modelCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        start = 1;
        return GubaApiImpl.getInstance().requestRecommendTopicList(start, offset);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // This uses mHotReSize rather than the dataList size, because dataList also holds labels
        // and Lp_re entries. After 20 Hot_re items the next request starts at 21.
        start = mHotReSize + 1;
        return GubaApiImpl.getInstance().requestRecommendTopicList(start, offset);
    }

    @Override
    protected boolean fillListData(TopicRecommendList topicRecommendList, boolean isRefresh) {
        if (isRefresh){
            dataList.clear();
            mHotReSize = 0;
        }

        // This label is added on every fill, including load-more pages and responses whose Re is
        // null.
        dataList.add("不添加话题");

        TopicRecommendList.Re re = topicRecommendList.getRe();
        if (re == null){
            return false;
        }

        // An Lp_re group gets its own label only when it has entries.
        if (!CollectionUtils.isEmpty(re.getLp_re())){
            dataList.add("最近参与");
            dataList.addAll(re.getLp_re());
        }
        if (!CollectionUtils.isEmpty(re.getHot_re())){
            dataList.add("热门话题");
            dataList.addAll(re.getHot_re());

            // hotsize 增加
            mHotReSize += re.getHot_re().size();
            // True only while the Hot_re items received total less than the response count.
            // Without Hot_re items the method returns false.
            return mHotReSize < topicRecommendList.getCount();
        }
        return false;
    }
}
