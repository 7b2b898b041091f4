/*
 * Pages through the chart list of one portfolio, 20 entries per call, with a zero-based offset
 * taken from the rows already in dataList. The code comes from the constructor, and setPfCode can
 * replace it before the next request. The literal 20 appears in both builders and in
 * parseChartsList, so all three must change together.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class ChartsLoader extends ListRequest {
    private String pfCode;

    public ChartsLoader(String pfCode, ModelCallback callback) {
        super(true, callback);
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getChartsList(pfCode, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return PfRequestFactory.getInstance().getChartsList(pfCode, dataList.size(), 20);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseChartsList((PfLDR<List<PfChartsItem>>) data, isRefresh);
    }

    protected boolean parseChartsList(PfLDR<List<PfChartsItem>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfChartsItem> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            // Exactly 20 rows give true; 13 rows or null data give false.
            return data.size() >= 20;
        }
        return false;
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }
}
