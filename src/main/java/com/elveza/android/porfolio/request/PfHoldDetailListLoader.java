/*
 * Loads holding detail rows in one request without paging, choosing between two endpoints. With a
 * fund code set, it queries that fund by type; without one, it falls back to the locally stored
 * selected portfolio ids. When neither path applies, it reports no data through the callback and
 * builds no request.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfHoldDetailListLoader extends ListRequest {
    private String fundCode;
    /**
     * Type code sent as a string to the remote request. With a blank fund code, 0 means no request
     * is made and 4 changes the code sent to the local query.
     */
    private short type;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseDetailList((PfDR) response, isFirstInit);
    }

    public PfHoldDetailListLoader(ModelCallback callback) {
        super(false, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        if (StringUtil.isBlank(fundCode)) {
            String pfIdLocal = LocalPortfolioStore.getInstance().getSelectedIds(AppContextHolder.getContext());
            if (type != 0 && !StringUtil.isBlank(pfIdLocal)) {
                String realFundCode = fundCode;
                if (type == 4) {
                    // Type 4 sends the literal "-4" instead of the blank fund code; other types
                    // send the fund code, with null turned into an empty string.
                    realFundCode = "-4";
                }
                return PfRequestFactory.getInstance().createLocalHoldDetailRequest(pfIdLocal, realFundCode == null ? "" : realFundCode);
            } else {
                // The callback may be absent; in either case null is returned after the no-data
                // notice.
                if (mCallback != null) {
                    mCallback.onNoData(null);
                }
                return null;
            }
        }
        return PfRequestFactory.getInstance().createHoldDetailRequest(fundCode, String.valueOf(type));
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean parseDetailList(PfDR<List<RPfDetailInfo>> response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        List<RPfDetailInfo> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
        }
        // No paging for this loader.
        return false;
    }
    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public void setType(short type) {
        this.type = type;
    }
}
