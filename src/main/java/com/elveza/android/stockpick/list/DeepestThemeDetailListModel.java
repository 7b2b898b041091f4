/*
 * Fetches DeepestThemeDetailTop entries for one theme code in a single request and replaces the
 * list with each non-null response. buildMoreRequest returns null, so there is no further page.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 概念深度详情
 */
public class DeepestThemeDetailListModel extends ListRequest {
    /**
     * Null when built with the two-argument constructor; buildRequest passes it unchanged, so set
     * it before loading.
     */
    private String themeCode;

    public DeepestThemeDetailListModel(boolean dataCache, ModelCallback callback) {
        this(dataCache, callback, null);
    }

    public DeepestThemeDetailListModel(boolean dataCache, ModelCallback callback, String themeCode) {
        super(dataCache, callback);

        this.themeCode = themeCode;
    }

    public void setThemeCode(String themeCode) {
        this.themeCode = themeCode;
    }

    protected boolean fillData(List<DeepestThemeDetailTop> data, boolean isFirstPage) {
        if (data != null) {
            // A non-null list replaces the contents, and an empty one clears them; null keeps the
            // old rows.
            dataList.clear();
            dataList.addAll(data);
        }
        // Always false, however many entries arrived.
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((List<DeepestThemeDetailTop>) data, isFirstPage);
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestDeepestThemeDetailTop(themeCode);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }
}
