/*
 * Pages through a filtered rank list for a portfolio code, twenty items per request, using
 * offsets. The first request starts at 0. Each later request starts at the size of dataList, where
 * fillRanks appends each page. setPortfolioCode can replace the code given to the constructor.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class RankFilterListLoader extends ListRequest {
    private String portfolioCode;

    public RankFilterListLoader(String portfolioCode, ModelCallback callback) {
        super(true, callback);
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillRanks((PfLDR) data, isRefresh);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected EMRequest buildRequest() {
        // The literal 20 here, in buildMoreRequest and in fillRanks must stay equal, or the
        // full-page check no longer matches the requested count.
        return PfRequestFactory.getInstance().requestRankFilterList(portfolioCode, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // After 40 items, the next request starts at offset 40.
        return PfRequestFactory.getInstance().requestRankFilterList(portfolioCode, dataList.size(), 20);
    }

    /**
     * A refresh replaces the list; later pages append. Returns true only when at least 20 items
     * arrived. Null data leaves the list as it is and returns false.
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
