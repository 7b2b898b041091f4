/*
 * Sends the two margin-detail GETs to the base URL from RzrqCodeArrayConfig, using one lazily
 * created RzrqDetailService. Each call is enqueued with the caller's callback and is not returned.
 */
package com.elveza.android.stockdetail.http.service;

import android.text.TextUtils;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.stockdetail.http.HttpCrypto;
import com.elveza.android.stockdetail.http.bean.HKUSRzrqDetailResp;
import com.elveza.android.stockdetail.http.bean.RzrqDetailResp;
import com.elveza.config.RzrqCodeArrayConfig;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Callback;

public class RzrqDetailApi {
    private static RzrqDetailService service;

    /**
     * Synchronized, so concurrent first callers share one service instance.
     */
    private static synchronized RzrqDetailService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(RzrqDetailService.class);
        }
        return service;
    }

    /**
     * The query carries only securityCode.
     */
    public static void fetchRzrqDetail(String code, Callback<RzrqDetailResp> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("securityCode", code);
        getService().getRzrqDetail(RzrqCodeArrayConfig.baseUrl.get(), params).enqueue(callBack);
    }

    /**
     * Sends code and Market, with a capital M as written. fundid is encrypted with HttpCrypto and
     * added only when non-empty, so an empty one leaves that parameter out entirely.
     */
    public static void fetchHkRzrqDetail(String code, String market, String fundid, Callback<HKUSRzrqDetailResp> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("Market", market);
        if (!TextUtils.isEmpty(fundid)) {
            params.put("fundid", HttpCrypto.encrypt(fundid));
        }
        getService().getHkRzrqCodeList(RzrqCodeArrayConfig.baseUrl.get(), params).enqueue(callBack);
    }
}
