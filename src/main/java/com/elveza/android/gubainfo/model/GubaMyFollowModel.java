/*
 * Requests one page of a user's follow list. setParam stores the uid and page number, and
 * buildRequest sends them with a fixed page size.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbFollowList;

/**
 * Description:查询我的关注用户列表
 */
public class GubaMyFollowModel extends BaseRequest<GbFollowList> {

    private int pageNumber;
    private String uid;

    /**
     * The same size of 20 is sent with every page; the caller supplies the page number.
     */
    private final static int Page_Size = 20;

    public GubaMyFollowModel(RequestCallback<GbFollowList> requestCallback) {
        super(requestCallback);
    }

    /**
     * Call this before the request is built; until then uid is null and pageNumber is 0.
     */
    public void setParam(String uid, int pageNumber) {
        this.uid = uid;
        this.pageNumber = pageNumber;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringIntIntFollow(uid, Page_Size, pageNumber);
    }
}
