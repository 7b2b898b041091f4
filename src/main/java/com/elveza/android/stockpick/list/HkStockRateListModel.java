/*
 * Requests HKStockRate rows for one market and page number, replacing the list with each non-null
 * response. Caching is off, and buildMoreRequest returns null.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.HKStockRate;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 港股HKStockRate列表
 */
public class HkStockRateListModel extends ListRequest {
    /**
     * Both go straight into requestHkStockRate; market is null and pageNo is 0 until set.
     */
    private String market;
    private int pageNo;

    public HkStockRateListModel(ModelCallback callback) {
        super(false, callback);

    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestHkStockRate(market, pageNo);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean fillData(StkPickHKResp.Data<HKStockRate> data, boolean isFirstPage) {
        if (data == null) return false;

        // Cleared on every non-null response whatever isFirstPage says; a null getListData leaves
        // the list empty, and a null response leaves the old rows.
        dataList.clear();
        List<HKStockRate> infos = data.getListData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        // Always false, however many rows arrived.
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((StkPickHKResp.Data<HKStockRate>) data, isFirstPage);
    }
}
