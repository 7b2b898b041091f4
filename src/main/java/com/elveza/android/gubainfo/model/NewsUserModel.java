/*
 * Requests NewsUser data for one sid. The sid is sent together with the fixed string "1" to
 * requestByStringPairThird.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.NewsUser;

public class NewsUserModel extends BaseRequest<NewsUser> {
    /**
     * The field is final and set only in the constructor, so each sid needs its own model.
     */
    private final String sid;

    public NewsUserModel(String sid, RequestCallback<NewsUser> requestCallback) {
        super(requestCallback);
        this.sid = sid;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringPairThird(sid, String.valueOf(1));
    }
}
