/*
 * Fetches the vote for the bar home page through GubaApiImpl.getHomePageVote. It takes no
 * parameters and reports the GbVoteData result to the callback given to the constructor.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVoteData;

/**
 * Description:打开吧首页投票相关接口
 */
public class GbHomePageVoteModel extends BaseRequest<GbVoteData> {
    public GbHomePageVoteModel(RequestCallback<GbVoteData> requestCallback) {
        super(requestCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().getHomePageVote();
    }
}
