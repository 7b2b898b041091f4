/*
 * Loads follow states filtered by a type and keyword in one request, with no paging:
 * buildMoreRequest returns null and parseFollowList always returns false. Both filters are read at
 * build time, and any filter left unset is sent as null.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PortfolioFollowLoader extends ListRequest {
    private String type;
    private String keyword;

    public PortfolioFollowLoader(ModelCallback callback) {
        super(false, callback);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getFollowState(type, keyword);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseFollowList((PfDR<List<CPfFollowState>>) data, isRefresh);
    }

    protected boolean parseFollowList(PfDR<List<CPfFollowState>> dr, boolean isRefresh) {
        // Clears on every call, refresh or not, so the list always mirrors the latest response;
        // null data leaves it empty.
        dataList.clear();
        if (dr.getData() != null) {
            dataList.addAll(dr.getData());
        }
        return false;
    }
}
