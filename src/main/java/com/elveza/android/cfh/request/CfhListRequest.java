/*
 * Loads one page of the CFH home list for the current user, 20 items per page. The page is
 * addressed by a cursor string plus a page index.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.request.CfhRequester;

public class CfhListRequest extends BaseRequest<CFHBean> {
    private String cursor;
    private int pageIndex;

    public CfhListRequest(RequestCallback<CFHBean> callback) {
        super(callback);
    }

    /**
     * Both values must be set before building. A fresh request sends a null cursor and page index
     * 0.
     */
    public void setParams(String cursor, int pageIndex) {
        this.cursor = cursor;
        this.pageIndex = pageIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        // The cursor, the fixed page size of 20 and pageIndex are sent together with the current
        // UID.
        return CfhRequester.getInstance().loadHomeListPage(AccountManager.accountInfo.getUID(), cursor, 20, pageIndex);
    }
}
