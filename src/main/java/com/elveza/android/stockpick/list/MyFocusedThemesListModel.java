/*
 * Fetches MyFocusedThemes entries in one request that takes no parameters, replacing the list with
 * each non-null response. buildMoreRequest returns null, and fillData always returns false.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.MyFocusedThemes;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 我的概念
 */
public class MyFocusedThemesListModel extends ListRequest {

    public MyFocusedThemesListModel(boolean dataCache, ModelCallback callback) {
        super(dataCache, callback);
    }

    protected boolean fillData(List<MyFocusedThemes> data, boolean isFirstPage) {
        if (data != null) {
            // An empty response clears the list; a null response keeps the earlier rows.
            dataList.clear();
            dataList.addAll(data);
        }
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((List<MyFocusedThemes>) data, isFirstPage);
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestMyFocusedThemes();
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }
}
