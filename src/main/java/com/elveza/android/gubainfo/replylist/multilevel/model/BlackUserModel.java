/*
 * Wraps one GubaApiImpl call, requestByStringSix, as a BaseRequest whose callback is typed to a
 * String result; the user id given at construction is the call's only argument.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.service.guba.api.GubaApiImpl;

public class BlackUserModel extends BaseRequest<String> {

    private String userId;

    public BlackUserModel(final String userId, RequestCallback<String> requestCallback) {
        super(requestCallback);
        this.userId = userId;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringSix(userId);
    }
}
