/*
 * Builds the recommended-follow request: setUserId stores the id, and buildRequest hands it to
 * FollowRepository when the base request runs.
 */
package com.elveza.android.cfh.follow;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;
import com.elveza.service.follow.repository.FollowRepository;

public class HomeRecommendFollowLoader extends BaseRequest<HomeRecommendFollowBean> {

    public HomeRecommendFollowLoader(RequestCallback<HomeRecommendFollowBean> cb) {
        super(cb);
    }

    /**
     * Null until setUserId is called; buildRequest passes it on unchecked.
     */
    private String userId;
    public void setUserId(String userId){
        this.userId = userId;
    }

    @Override
    protected EMRequest buildRequest() {
        return FollowRepository.getInstance().fetchRecommendFollow(userId);
    }
}
