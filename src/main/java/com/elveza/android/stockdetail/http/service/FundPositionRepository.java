/*
 * Lazily creates one FundPositionService and uses it to send the fund-position GET to the CDN base
 * from OtcFundConfig, with code and type as query parameters. The call is enqueued with the
 * caller's callback before it is returned, so the caller can bind or cancel it but must not
 * enqueue it again.
 */
package com.elveza.android.stockdetail.http.service;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.stockdetail.http.bean.PositionResp;
import com.elveza.config.OtcFundConfig;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * <基金仓位信息仓库>
 */
public class FundPositionRepository {
    private static FundPositionService service;

    /**
     * Double-checked locking: the lock on FundPositionService.class is taken only while the field
     * is still null.
     */
    private static FundPositionService getService() {
        if (service == null) {
            synchronized (FundPositionService.class) {
                if (service == null) {
                    service = ServiceFactory.Holder.INSTANCE.create(FundPositionService.class);
                }
            }
        }
        return service;
    }

    public static Call<PositionResp> fetchFundPositions(String code, String type, Callback<PositionResp> callBack) {
        String url = OtcFundConfig.otcFundUrl_CDN.get() + "/api/Fund/Position";
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type", type);
        Call<PositionResp> call = getService().getByUrl(url, params);
        call.enqueue(callBack);
        return call;
    }
}
