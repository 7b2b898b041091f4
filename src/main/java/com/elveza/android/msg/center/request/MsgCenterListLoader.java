package com.elveza.android.msg.center.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.msg.sdk.request.MsgCenterManager;
import com.elveza.android.network.connect.EMRequest;

import java.util.List;

/**
 * 消息中心
 */

public class MsgCenterListLoader extends ListRequest<Object, MsgCenterBean> {
    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillList((MsgCenterResp) data, isRefresh);
    }


    public MsgCenterListLoader(boolean isNeedCacheOnlyForFirst, ModelCallback callback) {
        super(isNeedCacheOnlyForFirst, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return MsgCenterManager.getInstance().getCenterList();
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The list has no paging, so there is never a follow-up request.
        return null;
    }

    protected boolean fillList(MsgCenterResp<List<MsgCenterBean>> data, boolean isRefresh) {
        // Every fill replaces the whole list with the response data, whether or not isRefresh is
        // set.
        dataList.clear();
        List<MsgCenterBean> msgCenterBeans = data.getData();
        dataList.addAll(msgCenterBeans);
        // Always returns false, whatever the response holds.
        return false;
    }
}
