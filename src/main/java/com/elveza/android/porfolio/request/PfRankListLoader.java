/*
 * Pages through a ranking list twenty at a time. The first request sends rank id "0", and each
 * response stores the rank id it returns so that later pages send that id back.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPFRankResponse;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.List;

public class PfRankListLoader extends ListRequest {
    private String rankType;
    /**
     * Set from every response in parseRankResponse, so a more-request must follow at least one
     * successful parse to carry a returned id.
     */
    private String rankId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseRankResponse((RPFRankResponse) response, isFirstInit);
    }

    public PfRankListLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createRankListRequest(rankType, "0", 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The offset is the number of rows already held; after one full page of 20 it is 20.
        return PfRequestFactory.getInstance().createRankListRequest(rankType, rankId, dataList.size(), 20);
    }

    protected boolean parseRankResponse(RPFRankResponse response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        rankId = response.getRankid();
        List<RPfDetailInfo> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
            // A page shorter than 20 rows, or a null payload, ends paging.
            return result.size() >= 20;
        }
        return false;
    }
}
