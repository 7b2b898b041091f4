/*
 * Fixes a user id at construction and passes it to requestByStringEleven each time buildRequest
 * runs. The result is typed as ReplyAuthority.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ReplyAuthority;

/**
 * Description:查看是否有评论权限model
 */
public class GubaUserReplyAuthorityModel extends BaseRequest<ReplyAuthority> {

    /**
     * No setter exists, so checking a different user needs a new model instance.
     */
    private String mUid;

    public GubaUserReplyAuthorityModel(String uid, RequestCallback<ReplyAuthority> requestCallback) {
        super(requestCallback);
        this.mUid = uid;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringEleven(mUid);
    }
}
