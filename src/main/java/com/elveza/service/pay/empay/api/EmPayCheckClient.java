package com.elveza.service.pay.empay.api;

import c.b_2;
import c.d;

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

    public static b_2<EmPayCheckIsOpenAccountResp> checkIsOpenAccount(String cToken, String uToken, d<EmPayCheckIsOpenAccountResp> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("CToken", cToken);
        map.put("UToken", uToken);
        b_2<EmPayCheckIsOpenAccountResp> call = getService().checkUserIsOpenAccount(PayConfig.emPayHost.get(), map);
        call.a(callback);
        return call;
    }
}
