/*
 * Builds and enqueues the two live-section GET calls. Both are aimed at the configured live base
 * address and both send the same device and app query parameters. The Retrofit service is created
 * lazily on first use and then reused. Each fetch method enqueues the call before returning it, so
 * the callback runs without further action from the caller.
 */
package com.elveza.service.live.request;

import android.os.Build;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.ZhiboConfig;
import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;

import java.util.Map;

public class LiveRequests extends RequestParams {
    /**
     * Stays null until the first getService call, then is reused by both fetch methods.
     */
    private static LiveService service;

    public static Call<ChannelsResponse> fetchChannels(Callback<ChannelsResponse> callBack) {
        Call<ChannelsResponse> call = getService().getMostHotLive(getBaseUrl(), buildCommonParams());
        call.enqueue(callBack);
        return call;
    }

    public static Call<BannersResponse> fetchBanners(Callback<BannersResponse> callBack) {
        Call<BannersResponse> call = getService().getBannerList(getBaseUrl(), buildCommonParams());
        call.enqueue(callBack);
        return call;
    }

    private static LiveService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(LiveService.class);
        }
        return service;
    }

    private static String getBaseUrl() {
        // The configured base address is read fresh on every call and passed through
        // ensureHttpPrefix before it is placed into the path.
        return StringUtils3.ensureHttpPrefix(ZhiboConfig.baseZhiboURL.get());
    }

    /**
     * Collects the query parameters sent with both live requests: a fixed platform name, plus
     * package, device id, app version, network type, model and OS release, all read at call time.
     */
    private static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = newParams();
        params.put("plat", "Android");
        params.put("product", AppUtil2.getPackageName3());
        params.put("device_id", DeviceIdFacade.getSafeInstanceId(AppContextHolder.getContext()));
        params.put("version", AppUtil2.getVersionName());
        params.put("network", NetworkUtil.getNetWorkType(AppContextHolder.getContext()));
        params.put("model", DeviceUtils.getModel());
        params.put("osversion", Build.VERSION.RELEASE);
        return params;
    }
}
