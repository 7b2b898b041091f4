/*
 * Fetches the label list for the portfolio code passed to the constructor, in one unpaged reply.
 * fillListData casts the reply to PfLDR, and fillLabels copies its items into dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * Description: 标签列表请求
 */
public class LabelListLoader extends ListRequest {
    private String portfolioCode;

    public LabelListLoader(String portfolioCode, ModelCallback callback) {
        super(false, callback);
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillLabels((PfLDR) data, isRefresh);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestLabelList(portfolioCode);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Labels are not paged, so null is returned and no next-page request is built.
        return null;
    }

    /**
     * Clears dataList on every reply, so a null payload leaves the list empty rather than keeping
     * old labels. Always returns false, so no further page is reported.
     */
    protected boolean fillLabels(PfLDR<List<PfLabel>> ldResp, boolean isRefresh) {
        dataList.clear();
        List<PfLabel> labels = ldResp.getData();
        if (labels != null) {
            dataList.addAll(labels);
        }
        return false;
    }
}
