package com.elveza.service.more.request;

import c.b_2;
import c.d;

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

/**
 * Endpoint addresses are read from config holders at call time, except the two ad configs, which
 * use fixed addresses.
 */
public class MoreRequests {
    private static MoreService service;

    /**
     * Created on first use and reused for every later call.
     */
    private static MoreService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(MoreService.class);
        }
        return service;
    }

    public static b_2<String> fetchAdConfig(d<String> callback) {
        // The complete address is passed as headUrl, so the request goes to this address
        // unchanged.
        b_2<String> call = getService().getAdConfig("http://event.adconfig.example/mobilead/cfg/android.cfg");
        call.a(callback);
        return call;
    }

    public static b_2<String> fetchAdPxConfig(d<String> callback) {
        b_2<String> call = getService().getAdPxConfig("http://event.adconfig.example/mobilead/cfg/android.px.cfg");
        call.a(callback);
        return call;
    }

    public static b_2<UpdateInfoResponse> fetchSilenceUpdate(d<UpdateInfoResponse> callback, HashMap<String, Object> params) {
        // The URL is read on every call, so a changed config value applies to the next fetch.
        b_2<UpdateInfoResponse> call = getService().getSilenceUpdateInfo(SilenceUpdateConfig.silenceUpdateUrl.get(), params);
        call.a(callback);
        return call;
    }

    public static b_2<RNUpgradeInfo> fetchRnUpgrade(d<RNUpgradeInfo> callback, HashMap<String, Object> params) {
        b_2<RNUpgradeInfo> call = getService().getRnUpgradeInfo(RnConfig.rnUpgradeConfigUrl.get(), params);
        call.a(callback);
        return call;
    }

    public static b_2<LogSalvageInfo> fetchLogSalvage(d<LogSalvageInfo> callback, HashMap<String, Object> params) {
        b_2<LogSalvageInfo> call = getService().getLogSalvageInfo(LogSalvageConfig.logSalvageInfoUrl.get(), params);
        call.a(callback);
        return call;
    }

    public static b_2<ABTestInfo> fetchAbTest(d<ABTestInfo> callback, HashMap<String, Object> params) {
        b_2<ABTestInfo> call = getService().getAbTestInfo(ABTestConfig.aBTestUrl.get(), params);
        call.a(callback);
        return call;
    }

}
