/*
 * Pages through the users listed for a portfolio, 20 per call. Unlike the other list loaders here,
 * the load-more offset is not the row count. It is a counter kept in offset and advanced in
 * onRequestSuccess after super runs, so it counts finished requests, not rows.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfConcernUserItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class ConcernUserLoader extends ListRequest {
    private final int initialOffset = 0;
    private String pfId;
    /**
     * Starts at 0 and is set to 1 by each successful refresh. For example, a refresh followed by
     * two load-mores sends 0, then 1, then 2.
     */
    private int offset = initialOffset;

    public ConcernUserLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getConcernUsers(initialOffset, 20, pfId);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return PfRequestFactory.getInstance().getConcernUsers(offset, 20, pfId);
    }

    // Offset counts loaded pages: a refresh loads the first one, each load-more one further
    @Override
    protected void onRequestSuccess(boolean isRefresh) {
        super.onRequestSuccess(isRefresh);
        if (isRefresh) {
            offset = initialOffset + 1;
        } else {
            // It only moves in this callback, so a request that never reaches it leaves the next
            // offset unchanged.
            offset++;
        }
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseUserList((PfDR<List<PfConcernUserItem>>) data, isRefresh);
    }

    protected boolean parseUserList(PfDR<List<PfConcernUserItem>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfConcernUserItem> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            // Even though the offset counts requests, a full page is still judged by row count: 20
            // rows give true.
            return data.size() >= 20;
        }
        return false;
    }
}
