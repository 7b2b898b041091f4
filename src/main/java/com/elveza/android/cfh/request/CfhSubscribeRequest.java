/*
 * Loads the current user's CFH subscriptions, with no other parameters.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.bean.CfhSubscribeBean;
import com.elveza.service.cfh.request.CfhRequester;

public class CfhSubscribeRequest extends BaseRequest<CfhSubscribeBean> {
    public CfhSubscribeRequest(RequestCallback<CfhSubscribeBean> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        // The UID is taken from AccountManager when the request is built, not when it is
        // constructed.
        return CfhRequester.getInstance().loadSubscribe(AccountManager.accountInfo.getUID());
    }
}
