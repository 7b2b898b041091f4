/*
 * Requests a RecommendFriends list with no caller parameters. It always sends the string "20" and
 * true to requestRecommendFriends.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.RecommendFriends;

public class RecommendFriendsModel extends BaseRequest<RecommendFriends> {

    public RecommendFriendsModel(RequestCallback<RecommendFriends> requestCallback) {
        super(requestCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestRecommendFriends("20",true);
    }
}
