/*
 * Pages through a rank list for the portfolio code given at construction, twenty items per
 * request. Requests use offsets: 0 for the first page, then the number of items already in
 * dataList. Unlike RankFilterListLoader there is no setter, so the code stays fixed for the
 * loader's life.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * Description: 排名列表请求
 */
public class RankListLoader extends ListRequest {
    private String portfolioCode;

    public RankListLoader(String portfolioCode, ModelCallback callback) {
        super(true, callback);
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillRanks((PfLDR) data, isRefresh);
    }

    @Override
    protected EMRequest buildRequest() {
        // The count 20 appears in both request builders and in fillRanks, and all three must
        // match.
        return PfRequestFactory.getInstance().requestRankList(portfolioCode, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // After one full page the offset is 20, so the next request starts at item 20.
        return PfRequestFactory.getInstance().requestRankList(portfolioCode, dataList.size(), 20);
    }

    /**
     * A refresh clears earlier rows; later pages add to them. Returns true only for a full page of
     * 20. Null data returns false without changing the list.
     */
    protected boolean fillRanks(PfLDR<List<VPfRankItem>> ldResp, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<VPfRankItem> ranks = ldResp.getData();
        if (ranks != null) {
            dataList.addAll(ranks);
            return ranks.size() >= 20;
        }
        return false;
    }
}
