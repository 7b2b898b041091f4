/*
 * Searches CFH users by keyword, 20 per page, for the current user. Along with the keyword, the
 * request sends a pair of HTML font tags meant to mark highlighted matches.
 */
package com.elveza.android.cfh.request;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.bean.CFHSearchUser;
import com.elveza.service.cfh.request.CfhRequester;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class CfhSearchUserRequest extends BaseRequest<CFHSearchUser> {
    private String keyword;
    private String highlightOpen;
    private String highlightClose;
    private int pageIndex;

    /**
     * The opening tag's colour is chosen once here by comparing the skin instance with
     * SkinTheme.BLACK, so a theme change later does not alter an existing request.
     */
    public CfhSearchUserRequest(RequestCallback<CFHSearchUser> callback) {
        super(callback);

        String color = SkinManager.getInstance() == SkinTheme.BLACK ? "" : "";
        highlightOpen = "<font color=" + color + ">";
        highlightClose = "</font>";
    }

    /**
     * Must be called before building. Otherwise the keyword is null and the page index is 0.
     */
    public void setParams(String keyword, int pageIndex) {
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        return CfhRequester.getInstance().searchUsers(AccountManager.accountInfo.getUID(), keyword, 20, pageIndex,
                highlightOpen, highlightClose);
    }
}
