/*
 * Builds and enqueues the six GET calls behind MoreApiImpl. The two ad config calls go to fixed
 * addresses written into the code. The other four read their address from a config holder at call
 * time and forward the caller's parameter map unchanged. Each method enqueues before returning, so
 * the returned call is already running and the callback fires when it completes. The Retrofit
 * service is created lazily and cached in a static field.
 */
package com.elveza.service.more.request;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.config.ABTestConfig;
import com.elveza.config.LogSalvageConfig;
import com.elveza.config.RnConfig;
import com.elveza.config.SilenceUpdateConfig;
import com.elveza.launcher.bean.ABTestInfo;
import com.elveza.service.more.bean.LogSalvageInfo;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;

import java.util.HashMap;

public class MoreRequests {
    /**
     * Stays null until the first getService call, then is reused by every fetch method.
     */
    private static MoreService service;

    private static MoreService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(MoreService.class);
        }
        return service;
    }

    public static Call<String> fetchAdConfig(Callback<String> callback) {
        // The whole address is passed as the path value, and no query parameters are sent.
        Call<String> call = getService().getAdConfig("http://event.adconfig.example/mobilead/cfg/android.cfg");
        call.enqueue(callback);
        return call;
    }

    public static Call<String> fetchAdPxConfig(Callback<String> callback) {
        Call<String> call = getService().getAdPxConfig("http://event.adconfig.example/mobilead/cfg/android.px.cfg");
        call.enqueue(callback);
        return call;
    }

    public static Call<UpdateInfoResponse> fetchSilenceUpdate(Callback<UpdateInfoResponse> callback, HashMap<String, Object> params) {
        // The address is read from config on each call, so a changed value applies to the next
        // request.
        Call<UpdateInfoResponse> call = getService().getSilenceUpdateInfo(SilenceUpdateConfig.silenceUpdateUrl.get(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<RNUpgradeInfo> fetchRnUpgrade(Callback<RNUpgradeInfo> callback, HashMap<String, Object> params) {
        Call<RNUpgradeInfo> call = getService().getRnUpgradeInfo(RnConfig.rnUpgradeConfigUrl.get(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<LogSalvageInfo> fetchLogSalvage(Callback<LogSalvageInfo> callback, HashMap<String, Object> params) {
        Call<LogSalvageInfo> call = getService().getLogSalvageInfo(LogSalvageConfig.logSalvageInfoUrl.get(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<ABTestInfo> fetchAbTest(Callback<ABTestInfo> callback, HashMap<String, Object> params) {
        Call<ABTestInfo> call = getService().getAbTestInfo(ABTestConfig.aBTestUrl.get(), params);
        call.enqueue(callback);
        return call;
    }

}
