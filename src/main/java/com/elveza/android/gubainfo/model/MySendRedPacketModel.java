/*
 * Requests one page of sent red-packet records for a year. setParameters stores the year and page,
 * and buildRequest sends them with a fixed page size of 20 to requestByStringIntIntEleven.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.GubaSendRedPacketInfo;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

public class MySendRedPacketModel extends BaseRequest<GubaSendRedPacketInfo> {

    private int mPageIndex;
    private String mYear;
    private final static int PAGE_SIZE = 20;

    public MySendRedPacketModel(RequestCallback<GubaSendRedPacketInfo> requestCallback) {
        super(requestCallback);
    }

    /**
     * Until this runs, mYear is null and mPageIndex is 0.
     */
    public void setParameters(String year, int page) {
        this.mPageIndex = page;
        this.mYear = year;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringIntIntEleven(mYear, mPageIndex, PAGE_SIZE);
    }
}
