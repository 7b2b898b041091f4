/*
 * Pages through the holding rows of one portfolio between two dates for one stock code, 20 per
 * call, starting from a 1-based position. setParams must run before a request is built, because
 * both builders read the four fields directly. On a refresh, the header values from getStkName,
 * getStkMktCode, getFullcode and getTzrq go to an optional listener before fillListData copies the
 * rows into dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfHold;

import java.util.List;

public class AdjustDayLoader extends ListRequest {
    /**
     * Sets both the rows asked for per call and the full-page threshold in parseHoldList, so
     * changing it changes both.
     */
    private final int pageSize = 20;
    private String pfId;
    private String startDate;
    private String endDate;
    private String stockCode;
    private AdjustDayListener listener;

    public AdjustDayLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setParams(String pfId, String startDate, String endDate, String stockCode) {
        this.pfId = pfId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.stockCode = stockCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getAdjustDayDetail(pfId, startDate, endDate, stockCode, 1, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The start is one past the rows already held: after a first page of 20 it is 21, while a
        // refresh starts at 1.
        return PfRequestFactory.getInstance().getAdjustDayDetail(pfId, startDate, endDate, stockCode, dataList.size() + 1, pageSize);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object onInterceptSuccessData(boolean isRefresh, Object source, Object target) {
        CPfAdjustDayDetailDR<List<CPfHold>> dr = (CPfAdjustDayDetailDR<List<CPfHold>>) source;
        // Only a refresh reports the header, so loading more pages does not fire the listener
        // again; with no listener set, dr still passes through unchanged.
        if (isRefresh && listener != null) {
            listener.onAdjustDayChanged(
                    dr.getStkName(),
                    dr.getStkMktCode(),
                    dr.getFullcode(),
                    dr.getTzrq()
            );
        }
        return dr;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseHoldList((CPfAdjustDayDetailDR<List<CPfHold>>) data, isRefresh);
    }

    protected boolean parseHoldList(CPfAdjustDayDetailDR<List<CPfHold>> dr, boolean isRefresh) {
        // A refresh replaces the list, and a load-more appends to it.
        if (isRefresh) {
            dataList.clear();
        }
        List<CPfHold> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            // True only for a full page: 20 rows give true and 7 give false; null data adds
            // nothing and gives false.
            return data.size() >= pageSize;
        }
        return false;
    }

    public void setListener(AdjustDayListener listener) {
        this.listener = listener;
    }

    public interface AdjustDayListener {
        void onAdjustDayChanged(
                String stockName,
                String marketCode,
                String fullCode,
                String adjustDate
        );
    }
}
