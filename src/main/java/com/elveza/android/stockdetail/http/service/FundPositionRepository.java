package com.elveza.android.stockdetail.http.service;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.stockdetail.http.bean.PositionResp;
import com.elveza.config.OtcFundConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * <基金仓位信息仓库>
 */
public class FundPositionRepository {
    private static FundPositionService service;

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

    public static c.b_2<PositionResp> fetchFundPositions(String code, String type, c.d<PositionResp> callBack) {
        String url = OtcFundConfig.otcFundUrl_CDN.get() + "/api/Fund/Position";
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type", type);
        c.b_2<PositionResp> call = getService().getByUrl(url, params);
        call.a(callBack);
        return call;
    }
}
