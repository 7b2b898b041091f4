/*
 * Sends one hot-search request through GubaApi and hands the parsed GubaHotSearchResp to the
 * callback passed in. The request takes no caller input, only the fixed PS value.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.GubaHotSearchResp;
import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.lib.content.model.SingleContentModel;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api.GubaApi;

public class GubaHotSearchModel extends SingleContentModel<GubaHotSearchResp> {
    /**
     * Passed unchanged to getHotSearch on every request.
     */
    private final static int PS = 10;

    public GubaHotSearchModel(ResponseCallback<GubaHotSearchResp> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return GubaApi.getInstance().getHotSearch(PS);
    }

}
