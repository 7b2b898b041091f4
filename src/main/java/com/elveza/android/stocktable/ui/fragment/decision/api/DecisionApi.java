package com.elveza.android.stocktable.ui.fragment.decision.api;

import c.b_2;
import c.d;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;
import com.elveza.config.FluctuationConfig;

import java.util.HashMap;
import java.util.Map;

public class DecisionApi {
    private static DecisionService service;

    /**
     * Created on first use and then reused for every request.
     */
    private static DecisionService getService() {
        if (service == null) {
            service = ServiceFactory.create(DecisionService.class);
        }
        return service;
    }

    public static b_2<BreakResponse> fetchBreakChange(String date, d<BreakResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        // The base URL is read on each call, so a changed FluctuationConfig value applies to the
        // next request.
        String url = FluctuationConfig.baseUrl.get() + "api/Quote/BreakChange";
        b_2<BreakResponse> call = getService().getBreakChange(url, params);
        call.a(callback);
        return call;
    }

    /**
     * The codes, bkcodes and ztcodes strings are sent unchanged. The reply fills the Stock, BK and
     * ZT lists of RatioData.
     */
    public static b_2<RatioResponse> fetchBreakRatio(String date, String codes, String bkCodes, String ztCodes, d<RatioResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("codes", codes);
        params.put("bkcodes", bkCodes);
        params.put("ztcodes", ztCodes);
        String url = FluctuationConfig.baseUrl.get() + "api/Quote/BreakRatio";
        b_2<RatioResponse> call = getService().getBreakRatio(url, params);
        call.a(callback);
        return call;
    }
}
