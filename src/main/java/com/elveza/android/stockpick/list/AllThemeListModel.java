/*
 * Loads AllTheme entries twenty at a time. buildRequest asks with 1 and 20, buildMoreRequest asks
 * with the number of items held plus one, and fillData appends each response and compares the
 * count held with the server's total.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.InvestResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description:  全部概念
 */
public class AllThemeListModel extends ListRequest {

    public AllThemeListModel(boolean dataCache, ModelCallback callback) {
        super(dataCache, callback);
    }

    protected boolean fillData(InvestResp.Data<AllTheme> data, boolean isFirstPage) {
        if (data == null) return false;

        // Only the first page clears the list, so later pages are appended after it.
        if (isFirstPage) {
            dataList.clear();
        }

        List<AllTheme> infos = data.getTData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        // True while fewer items are held than getTotalCount reports: 20 of 45 gives true, 45 of
        // 45 gives false, and a null response gives false.
        return dataList.size() < data.getTotalCount();
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((InvestResp.Data<AllTheme>) data, isFirstPage);
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestAllTheme(1, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The first argument is the number of items held plus one, e.g. 21 after one page of
        // twenty, in the place where buildRequest passes 1.
        return InvestThemeService.getInstance().requestAllTheme(dataList.size() + 1, 20);
    }
}
