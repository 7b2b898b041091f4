/*
 * Fetches RelevantTheme entries for one stock code in a single request, replacing the list with
 * each non-null response. Caching is off, and buildMoreRequest returns null.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.RelevantTheme;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 股票相关概念
 */
public class RelevantThemeListModel extends ListRequest {
    private String stockCode;

    public RelevantThemeListModel(ModelCallback callback) {
        this(callback, null);
    }

    public RelevantThemeListModel(ModelCallback callback, String stockCode) {
        // Caching is always off for this model; stockCode may be null when the one-argument
        // constructor is used.
        super(false, callback);
        this.stockCode = stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    protected boolean fillData(List<RelevantTheme> data, boolean isFirstPage) {
        if (data != null) {
            // An empty list clears the rows, while null keeps them; the result is always false.
            dataList.clear();
            dataList.addAll(data);
        }
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((List<RelevantTheme>) data, isFirstPage);
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestRelevantTheme(stockCode);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

}
