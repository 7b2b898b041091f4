/*
 * Builds a GubaApiImpl request keyed by the current user's UID, with a plain string result.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 获取uid接口
 */
public class CfhUidRequest extends BaseRequest<String> {

    public CfhUidRequest(RequestCallback<String> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringThree(AccountManager.accountInfo.getUID());

    }
}
