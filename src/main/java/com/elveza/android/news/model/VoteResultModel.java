/*
 * Requests result data for one vote id and hands the NewsVoteResultResp to the callback. setVoteId
 * must be called first, because the id starts null.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsVoteResultResp;

public class VoteResultModel extends BaseRequest<NewsVoteResultResp> {

    private String voteId;

    public VoteResultModel(RequestCallback<NewsVoteResultResp> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().requestStockInfo(voteId);
    }

    public void setVoteId(String id) {
        voteId = id;
    }

}
