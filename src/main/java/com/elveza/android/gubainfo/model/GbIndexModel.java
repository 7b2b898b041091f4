/*
 * Fetches bar index data for a number of days through GubaApiImpl.getGubaIndex. setParams sets the
 * day count; until it is called, the request is built with 0.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbIndex;

/**
 * Description:股吧指标model
 */

public class GbIndexModel extends BaseRequest<GbIndex> {
    private int day;
    public GbIndexModel(RequestCallback<GbIndex> requestCallback) {
        super(requestCallback);
    }

    public void setParams(int day) {
        this.day = day;
    }

    @Override
    protected EMRequest buildRequest() {
        // The current value of day is read each time a request is built.
        return GubaApiImpl.getInstance().getGubaIndex(day);
    }


}
