/*
 * Sends the new-stock IPO request by joining the configured base address with /ipo/new_stocks,
 * adding a map of device and app details, and enqueuing the POST on a lazily created
 * GmhkIpoService. The caller gets the Call back so it can cancel the request, and results arrive
 * through the supplied callback.
 */
package com.elveza.service.api;

import android.os.Build;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.config.GMHKIpoConfig;
import com.elveza.service.bean.GMHKIpoResp;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Callback;

public class GmhkIpoApi {

    private static GmhkIpoService service;

    /**
     * Created on the first request and reused by every later one.
     */
    private static GmhkIpoService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(GmhkIpoService.class);
        }
        return service;
    }

    public static Call fetchNewStocks ( Callback<GMHKIpoResp> callback) {

        String url = GMHKIpoConfig.baseUrl.get() + "/ipo/new_stocks";

        Map<String, Object> params = buildParams();

        Call<GMHKIpoResp> call = getService().getNewStocks(url, params);

        // enqueue runs the request asynchronously, and the returned Call lets the caller cancel
        // it.
        call.enqueue(callback);

        return call;

    }

    /**
     * A new map is built on each call, so OS version, app version and device id are read when the
     * request is made.
     */
    private static Map<String,Object> buildParams(){
        Map<String,Object> params = new HashMap<>();
        params.put("osName", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appType", AppUtil2.getAppType());
        params.put("appVersion", AppUtil2.getVersionName());
        params.put("deviceModel", Build.MODEL);
        params.put("deviceId", DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
        return params;
    }
}
