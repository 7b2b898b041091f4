/*
 * Builds the home follow red-dot request from arguments stored on the loader. setArgs has to be
 * called first, because buildRequest passes whatever args holds at that moment, null if it was
 * never set.
 */
package com.elveza.android.module.launcher.internal.home.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.follow.bean.HomeFollowRedDotReq;
import com.elveza.service.follow.bean.HomeFollowRedDotResp;
import com.elveza.service.follow.repository.FollowRepository;

public class FollowRedDotLoader extends BaseRequest<HomeFollowRedDotResp> {
    private HomeFollowRedDotReq.ArgsBean args;

    public FollowRedDotLoader(RequestCallback<HomeFollowRedDotResp> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return FollowRepository.getInstance().fetchRedDot(args);
    }

    public void setArgs(HomeFollowRedDotReq.ArgsBean args) {
        this.args = args;
    }
}
