/*
 * Requests the A/B test item for the UID of the current account and passes the callback given to
 * the constructor on to BaseRequest.
 */
package com.elveza.android.module.launcher.internal.home.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.sdk.home.bean.AbTestItem;
import com.elveza.sdk.home.request.HomeFlowRequester;

public class AbTestLoader extends BaseRequest<AbTestItem> {

    public AbTestLoader(RequestCallback<AbTestItem> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        // The UID is read each time a request is built, not when the loader is created.
        return HomeFlowRequester.getInstance().getAbTest(AccountManager.accountInfo.getUID());
    }

}
