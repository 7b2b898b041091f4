/*
 * Fetches the topic carousel data in one request through GubaApiImpl.requestCollectTopicList, with
 * the TopicRecommendBanner callback handed to BaseRequest.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.TopicRecommendBanner;

/**
 * 话题轮播图model
 */
public class TopicRecommendBannerModel extends BaseRequest<TopicRecommendBanner> {

    public TopicRecommendBannerModel(RequestCallback<TopicRecommendBanner> requestBack) {
        super(requestBack);
    }

    @Override
    protected EMRequest buildRequest() {
        // No parameters are sent, so every call makes the same request.
        return GubaApiImpl.getInstance().requestCollectTopicList();
    }
}
