/*
 * Posts a deal-info query for one security code to the infoService endpoint on GubaConfig's host,
 * reusing one lazily created DealInfoService. The call is enqueued straight away and is not
 * returned, so results arrive only through the callback.
 */
package com.elveza.android.stockdetail.http.service;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.stockdetail.http.api.DealInfoService;
import com.elveza.android.stockdetail.http.bean.BaseListResp;
import com.elveza.android.stockdetail.http.bean.HttpBaseResponse;
import com.elveza.android.stockdetail.http.bean.NewSanBanDealInfo;
import com.elveza.android.util.AppUtil2;
import com.elveza.config.GubaConfig;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Random;
import retrofit2.Call;
import retrofit2.Callback;

public class GubaDealInfoApi {
    private static DealInfoService service;

    /**
     * Synchronized, so concurrent first calls create the service only once.
     */
    private static synchronized DealInfoService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(DealInfoService.class);
        }
        return service;
    }

    public static void fetchDealInfo(String code, Callback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> callback2) {
        JsonObject args = new JsonObject();
        args.addProperty("securityCode", code);
        Call<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call = getService().postInfo(GubaConfig.httpHost.get(), buildParams("", args));
        call.enqueue(callback2);
    }

    /**
     * Wraps the args object in a common request envelope: the method name, client fields, the app
     * version and type, a random int as text (which may be negative) and the current time in
     * milliseconds as a number. fetchDealInfo passes an empty method name.
     */
    private static HashMap<String, Object> buildParams(String method, JsonObject jsonObject) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("args", jsonObject);
        params.put("method", method);
        params.put("appKey", "");
        params.put("client", "android");
        params.put("clientVersion", AppUtil2.getVersionName());
        params.put("clientType", AppUtil2.getAppType());
        params.put("randomCode", String.valueOf(new Random().nextInt()));
        params.put("reserve", "");
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }
}
