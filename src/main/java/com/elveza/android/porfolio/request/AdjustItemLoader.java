/*
 * Pages through a portfolio's adjustment records ten at a time. Whenever a refresh returns items,
 * a null header row is kept at index 0 of dataList. buildMoreRequest subtracts that header before
 * deriving the next page number, so the header rule in fillAdjustItems and that arithmetic must
 * change together.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * Description: 调仓记录请求
 */
public class AdjustItemLoader extends ListRequest {
    private String portfolioCode;
    /**
     * Ten items per request; also the threshold for reporting another page.
     */
    private final int pageSize = 10;

    public AdjustItemLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public String getPortfolioCode() {
        return portfolioCode;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillAdjustItems((PfDR) data, isRefresh);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestAdjustItems(portfolioCode, 1, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // the first entry of the list is a null header row
        int pageNum = (dataList.size() - 1) / pageSize + 1;
        // With the header and 20 items loaded (size 21), (21 - 1) / 10 + 1 requests page 3. On an
        // empty list, -1 / 10 truncates to 0 in Java, which gives page 1.
        return PfRequestFactory.getInstance().requestAdjustItems(portfolioCode, pageNum, pageSize);
    }

    /**
     * A null payload returns false before dataList is touched, so existing rows survive. On a
     * refresh the list is cleared, and the header is inserted only if the page has items, so an
     * empty result stays empty. hasMore becomes true only when a full page of ten arrived.
     */
    protected boolean fillAdjustItems(PfDR<List<CPfAdjustItem>> drResp, boolean isRefresh) {
        boolean hasMore = false;
        List<CPfAdjustItem> items = drResp.getData();
        if (items == null) return hasMore;
        if (isRefresh) {
            dataList.clear();
            if (items.size() != 0) {
                dataList.add(0, null);
            }
        }
        dataList.addAll(items);
        if (items.size() >= pageSize) {
            hasMore = true;
        }
        return hasMore;
    }
}
