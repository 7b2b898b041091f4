/*
 * Takes no parameters: buildRequest only asks the shared GubaApiImpl instance for
 * requestRecentList. The response is typed as GbUserLatestReplyList for the callback handed to the
 * BaseRequest constructor.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbUserLatestReplyList;

/**
 * Description:查询最新回复列表
 */
public class GubaLatestReplyListModel extends BaseRequest<GbUserLatestReplyList> {


    public GubaLatestReplyListModel(RequestCallback<GbUserLatestReplyList> requestCallback) {
        super(requestCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestRecentList();
    }
}
