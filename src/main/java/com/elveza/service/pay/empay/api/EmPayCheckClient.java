/*
 * Builds and starts the account check. A lazily created EmPayApi service is kept and reused. The
 * two tokens go into the body under CToken and UToken, and the host is read from PayConfig on each
 * call.
 */
package com.elveza.service.pay.empay.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.config.PayConfig;
import com.elveza.service.pay.empay.bean.EmPayCheckIsOpenAccountResp;

import java.util.HashMap;
import java.util.Map;

public class EmPayCheckClient {

    private static EmPayApi service = null;

    private static EmPayApi getService() {
        if (service == null) {
            service = ServiceFactory.create(EmPayApi.class);
        }
        return service;
    }

    /**
     * The returned Call has already been enqueued, so callers can cancel it but must not execute
     * or enqueue it again.
     */
    public static Call<EmPayCheckIsOpenAccountResp> checkIsOpenAccount(String cToken, String uToken, Callback<EmPayCheckIsOpenAccountResp> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("CToken", cToken);
        map.put("UToken", uToken);
        Call<EmPayCheckIsOpenAccountResp> call = getService().checkUserIsOpenAccount(PayConfig.emPayHost.get(), map);
        call.enqueue(callback);
        return call;
    }
}
