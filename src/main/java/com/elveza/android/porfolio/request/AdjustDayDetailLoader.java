/*
 * Loads one day's position rows for a portfolio and a stock, twenty rows per page. setParams
 * stores the portfolio code, stock code and date, and both the first-page and next-page requests
 * reuse them. Each successful reply first passes through onInterceptSuccessData: on a refresh it
 * hands the stock name, the codes and the reply's tzrq value to an optional DetailCallback.
 * fillListData then adds the reply's rows to dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfHold;

import java.util.List;

/**
 * Description: 单日调仓详情请求
 */
public class AdjustDayDetailLoader extends ListRequest {
    /**
     * Optional listener set through setCallback, separate from the ModelCallback given to the
     * constructor. While it is null, the header fields are not reported.
     */
    private DetailCallback callback;

    private String portfolioCode;
    private String stockCode;
    private String date;

    /**
     * Used both as the requested page size and as the full-page threshold in fillHolds.
     */
    private final int pageSize = 20;

    public AdjustDayDetailLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setParams(String portfolioCode, String stockCode, String date) {
        this.portfolioCode = portfolioCode;
        this.stockCode = stockCode;
        this.date = date;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillHolds((CPfAdjustDayDetailDR) data, isRefresh);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestAdjustDayDetail(portfolioCode, stockCode, date, 1, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Pages are numbered from 1: with 40 rows loaded, 40 / 20 + 1 requests page 3. The formula
        // assumes every earlier page came back full.
        int pageNum = dataList.size() / pageSize + 1;
        return PfRequestFactory.getInstance().requestAdjustDayDetail(portfolioCode, stockCode, date, pageNum, pageSize);
    }

    @Override
    protected Object onInterceptSuccessData(boolean isRefresh, Object data, Object cache) {
        return interceptDetail(isRefresh, data, cache);
    }

    /**
     * Only refresh replies reach the callback, so later pages do not report the header fields
     * again. The reply is returned unchanged for further handling.
     */
    protected CPfAdjustDayDetailDR<List<CPfHold>> interceptDetail(boolean isRefresh, Object data, Object cache) {
        CPfAdjustDayDetailDR<List<CPfHold>> dayDetailDR = (CPfAdjustDayDetailDR) data;
        if (isRefresh && callback != null) {
            callback.onDetailLoaded(
                    dayDetailDR.getStkName(),
                    dayDetailDR.getStkMktCode(),
                    dayDetailDR.getFullcode(),
                    dayDetailDR.getTzrq());
        }
        return dayDetailDR;
    }

    /**
     * A refresh clears earlier rows first; later pages append. Returns true only when a full page
     * of 20 or more rows arrived. A null payload adds nothing and returns false, and rows already
     * held stay in place.
     */
    protected boolean fillHolds(CPfAdjustDayDetailDR<List<CPfHold>> drResp, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<CPfHold> holds = drResp.getData();
        if (holds != null) {
            dataList.addAll(holds);
            return holds.size() >= pageSize;
        }
        return false;
    }

    public void setCallback(DetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the header fields of a refreshed day-detail reply.
     */
    public interface DetailCallback {
        void onDetailLoaded(String stockName, String stockMarketCode, String fullCode, String tzrq);
    }
}
