/*
 * Requests HKDKDecision rows for one stock code and page number, replacing the list with each
 * non-null response. Caching is off, and buildMoreRequest returns null.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.HKDKDecision;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 大行决策
 */
public class HkDkDecisionListModel extends ListRequest {
    /**
     * Passed unchanged by buildRequest, as is pageNo; stockCode is null and pageNo is 0 until
     * their setters run.
     */
    private String stockCode;

    private int pageNo;

    public HkDkDecisionListModel(ModelCallback callback) {
        super(false, callback);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestStkPickHKTrend(stockCode, pageNo);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean fillData(StkPickHKResp.Data<HKDKDecision> data, boolean isFirstPage) {
        if (data == null) return false;

        // Cleared on every non-null response whatever isFirstPage says, so the list holds only the
        // latest response; a null getListData leaves it empty.
        dataList.clear();
        List<HKDKDecision> infos = data.getListData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        // Always false, even when rows arrived.
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((StkPickHKResp.Data<HKDKDecision>) data, isFirstPage);
    }
}
