/*
 * Runs a paged keyword search, twenty results per page, counting by page number from 1 instead of
 * by offset. Results are filtered and de-duplicated by getZjzh before being appended. The success
 * hook advances pageIndex so the next buildMoreRequest asks for the following page.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.elveza.service.portfolio.bean.PfSearchResp;

import java.util.List;

public class PfSearchListLoader extends ListRequest {
    private String keyword;
    private final int pageSize = 20;

    private final int firstPage = 1;

    /**
     * Next page number for buildMoreRequest; it starts at firstPage and changes only in
     * onRequestSuccess.
     */
    private int pageIndex = firstPage;  // 用于加载下一页

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseSearchResp((PfSearchResp) response, isFirstInit);
    }

    public PfSearchListLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setKeyword(String word) {
        this.keyword = word;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createSearchRequest(this.keyword, firstPage, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return PfRequestFactory.getInstance().createSearchRequest(this.keyword, pageIndex, pageSize);
    }

    protected boolean parseSearchResp(PfSearchResp response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        List<PfSearchItem> result = response.getData();
        if (result != null) {
            addNewItems(result);
            // The full-page test uses the raw response size, so a page of 20 with 3 duplicates
            // adds 17 rows yet still reports more.
            return result.size() >= pageSize;
        }
        return false;
    }

    private void addNewItems(List<PfSearchItem> result) {
        for (PfSearchItem item : result) {
            // Items with a blank getZjzh are dropped, as is any item whose getZjzh is already in
            // the list.
            if (StringUtil.isNotBlank(item.getZjzh()) && !containsItem(item)) {
                dataList.add(item);
            }
        }
    }

    private boolean containsItem(PfSearchItem item) {
        // A linear scan per incoming item, so each page costs the current list length times the
        // page size.
        for (Object obj : dataList) {
            // Every dataList entry must be a PfSearchItem for this cast.
            PfSearchItem itemInList = (PfSearchItem)obj;
            if (item.getZjzh().equals(itemInList.getZjzh())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRequestSuccess(boolean isFirstInit) {
        super.onRequestSuccess(isFirstInit);

        if (isFirstInit) {
            // After the first page succeeds the next page is 2, and each later success adds one,
            // e.g. 2 then 3.
            pageIndex = firstPage + 1;
        } else {
            pageIndex++;
        }
    }
}
