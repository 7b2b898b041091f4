/*
 * Loads a whole portfolio list in one request. It picks the server API name from an integer list
 * type and can narrow the list by search text or search code. There is no paging: buildMoreRequest
 * returns null and parseItemList always returns false. Search text and code exclude each other,
 * since each setter blanks the other. For list types 0 to 3, a caller who is not logged in gets
 * onNoData instead of a request unless a search code is set.
 */
package com.elveza.android.porfolio.request;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfItemListLoader extends ListRequest {
    private int listType;
    /**
     * Kept empty, not null, so getPfList receives a non-null string in both search fields.
     */
    private String searchText = "";
    private String searchCode = "";

    public PfItemListLoader(ModelCallback callback) {
        super(false, callback);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setSearchText(String searchText) {
        // Setting text clears any code, and null or empty input stores the empty string.
        this.searchCode = "";
        if (TextUtils.isEmpty(searchText)) {
            this.searchText = "";
        } else {
            this.searchText = searchText;
        }
    }

    public void setSearchCode(String searchCode) {
        this.searchText = "";
        if (TextUtils.isEmpty(searchCode)) {
            this.searchCode = "";
        } else {
            this.searchCode = searchCode;
        }
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    protected EMRequest buildRequest() {
        // An unmapped type, anything outside 0 to 9, yields null, so no request is built.
        String apiName = getListApiName(listType);
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }
        // For example, type 2 while logged out with no code tells the callback there is no data
        // and returns null. Type 8 maps to the same API but skips this check.
        if (isFilterable() && !AccountManager.isLoggedIn() && TextUtils.isEmpty(searchCode)) {
            mCallback.onNoData(null);
            return null;
        }
        return PfRequestFactory.getInstance().getPfList(apiName, searchText, searchCode);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseItemList((PfDR<List<PfItem>>) data, isRefresh);
    }

    protected boolean parseItemList(PfDR<List<PfItem>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfItem> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
        }
        return false;
    }

    private boolean isFilterable() {
        // Types 0 to 3 get the login check; 6 to 9 reach the same four API names without it.
        switch (listType) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                break;
        }
        return false;
    }

    private static String getListApiName(int listType) {
        switch (listType) {
            case 0:
            case 6:
                return "zhl_get_alllist";
            case 4:
                return "zhl_get_sz";
            case 5:
                return "zhl_get_ha";
            case 1:
            case 7:
                return "zhl_get_contestlist";
            case 2:
            case 8:
                return "zhl_get_concernslist";
            case 3:
            case 9:
                return "zhl_get_myownlist";
            default:
                break;
        }
        return null;
    }
}
