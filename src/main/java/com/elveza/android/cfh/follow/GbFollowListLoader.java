/*
 * Builds the follow-list request for the signed-in account, passing its UID and the fixed values
 * 19 and 1 to the guba API.
 */
package com.elveza.android.cfh.follow;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbFollowList;

public class GbFollowListLoader extends BaseRequest<GbFollowList> {
    public GbFollowListLoader(RequestCallback<GbFollowList> cb) {
        super(cb);
    }

    @Override
    protected EMRequest buildRequest() {
        // The UID is read from AccountManager.info each time a request is built, not when the
        // loader is created.
        return GubaApiImpl.getInstance().fetchFollowList(AccountManager.info.getUID(), 19, 1);
    }
}
