/*
 * Requests one CFH column in pages of 20. setParams supplies the column id and offset, and the
 * current user's UID is read when the request is built.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.request.CfhRequester;

/*
 * 请求CFH覆盖栏目数据
 */
public class CfhColumnRequest extends BaseRequest<CFHColumnBean> {
    private String columnId;
    private int offset;
    private boolean includeCached = false;

    public CfhColumnRequest(RequestCallback<CFHColumnBean> callback) {
        super(callback);
    }

    /**
     * Call this before the request is built. Otherwise columnId is null and offset is 0.
     */
    public void setParams(String columnId, int offset) {
        this.columnId = columnId;
        this.offset = offset;
    }

    @Override
    protected EMRequest buildRequest() {
        // With offset 40, this asks for 20 items starting at offset 40 in the given column.
        return CfhRequester.getInstance().loadColumn(AccountManager.accountInfo.getUID(), columnId, 20, offset,
                includeCached);
    }

}
