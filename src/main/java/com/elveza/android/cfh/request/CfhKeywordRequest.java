/*
 * Searches the CFH home list by keyword for the current user, asking for 20 results.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.request.CfhRequester;

/*
 * 通过关键词搜索CFH列表
 */
public class CfhKeywordRequest extends BaseRequest<CFHBean> {
    private String keyword;

    public CfhKeywordRequest(RequestCallback<CFHBean> callback) {
        super(callback);
    }

    /**
     * Must be set before building. Otherwise the keyword sent is null.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected EMRequest buildRequest() {
        // The UID is read at build time, so it reflects whichever account is signed in then.
        return CfhRequester.getInstance().loadHomeList(AccountManager.accountInfo.getUID(), keyword, 20);
    }
}
