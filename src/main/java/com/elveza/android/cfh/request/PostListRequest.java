/*
 * Loads a post list for the current user by page index through GubaApiImpl.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

public class PostListRequest extends BaseRequest<PostList> {
    /**
     * Starts at 0, unlike NewsHotSubjectRequest, which starts at 1.
     */
    private int pageIndex = 0;

    public PostListRequest(RequestCallback<PostList> callback) {
        super(callback);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        // The UID is read when the request is built, paired with the current pageIndex.
        return GubaApiImpl.getInstance().requestByStringIntSecond(AccountManager.accountInfo.getUID(), pageIndex);
    }
}
