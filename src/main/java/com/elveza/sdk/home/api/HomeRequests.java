/*
 * Builds and sends the home and member requests declared in HomeApiService. Each method assembles
 * its arguments, resolves a host from a config value, enqueues the Call asynchronously and returns
 * it so the caller can cancel it. One HomeApiService instance, created when the class loads, is
 * shared by every method. The JSON map endpoints start from buildCommonParams and nest their own
 * fields under an "args" key, and three of them add a "method" key naming the action. Hosts go
 * through buildUrl to gain a scheme, except in fetchOffSiteAd and fetchNewInstallGuide, which pass
 * the config value as given.
 */
package com.elveza.sdk.home.api;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.android.lib.oaid.OaidManager;
import com.elveza.android.module.launcher.sdk.R;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ADConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.PushConfig;
import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.bean.AbTestItem;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.NewInstallGuideItem;
import com.elveza.sdk.home.bean.OffSiteAdResponse;
import com.elveza.sdk.home.bean.clipboard.GetClipboardActivityInfoResp;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HomeRequests {
    private static final HomeApiService service;

    static {
        // Created once in the static initializer, so a failure in ServiceFactory surfaces when the
        // class is first used, and every later call shares this instance.
        service = ServiceFactory.create(HomeApiService.class);
    }

    public static Call<String> fetchFlow(FlowRequestBody body, Callback<String> callback) {
        Call<String> call = service.postFlow(buildUrl(HomeConfig.flowEndpoint.get(), true), body);
        call.enqueue(callback);
        return call;
    }

    /**
     * Identical to fetchFlow apart from going through postFlowAdvise, which maps to the same path
     * and body type.
     */
    public static Call<String> fetchFlowAdvise(FlowRequestBody body, Callback<String> callback) {
        Call<String> call = service.postFlowAdvise(buildUrl(HomeConfig.flowEndpoint.get(), true), body);
        call.enqueue(callback);
        return call;
    }
    public static Call<MarketAdResponse> fetchMarketAd(MarketAdRequest body, Callback<MarketAdResponse> callback) {
        Call<MarketAdResponse> call = service.postMarketAd(buildUrl(ADConfig.adUrl.get(), true), body);
        call.enqueue(callback);
        return call;
    }

    public static Call<ServiceMessageReply> fetchServiceMessages(
            String ct, String ut, String appType, String version, int pageNo, int pageSize,
            String nexttoken, Callback<ServiceMessageReply> callback) {

        // Builds a JSON body of session tokens, device and paging fields; null arguments are still
        // put into the map.
        Map<String, Object> args = new HashMap<>();
        args.put("CToken", ct);
        args.put("UToken", ut);
        args.put("UniqueID", UniqueIdHelper.getUniqueId(AppContextHolder.getContext()));
        // The literal is passed as the default for the resource lookup.
        args.put("ProductType", StringResUtil.getStringOrDefault(R.string.emkey_passport_apptype, "DFCFT"));
        // No separator is added, so Android release 13 gives "Android13".
        args.put("DeviceType", "Android" + android.os.Build.VERSION.RELEASE);
        args.put("appType", appType);
        args.put("Version", String.valueOf(AppUtil2.getVersionName()));
        args.put("pageNo", pageNo);
        // pageNo and pageSize stay ints, so they go into the body as numbers.
        args.put("pageSize", pageSize);
        args.put("nexttoken", nexttoken);

        Call<ServiceMessageReply> call = service.postServiceMessages(buildUrl(PushConfig.serviceMessagePoint.get(), true), args);
        call.enqueue(callback);
        return call;
    }

    /**
     * 会员签到
     */
    public static Call<SignedReply> signIn(
            String productType, String pi, String ct, String ut, String osVersion, Callback<SignedReply> callback) {
        // Sent as form fields, not JSON; Version carries the osVersion argument as passed, while
        // the device maker, model and id are read here.
        final Map<String, Object> args = new HashMap<>();
        args.put("pi", pi);
        args.put("ct", ct);
        args.put("ut", ut);
        args.put("Sys", "android");
        args.put("ProductType", productType);
        args.put("Version", osVersion);
        args.put("DeviceType", DeviceUtils.getManufacturer());
        args.put("DeviceModel", DeviceUtils.getModel());
        args.put("UniqueID", DeviceIdFacade.getDeviceId(AppContextHolder.getContext()));
        Call<SignedReply> call = service.postSign(buildUrl(MeConfig.signedServer.get(), true), args);
        call.enqueue(callback);
        return call;
    }

    /**
     * 会员签到信息查询
     */
    public static Call<SignedReply> querySignInfo(
            String productType, String pi, String ct, String ut, String osVersion, Callback<SignedReply> callback) {
        // The field list is the same as in signIn; only the endpoint path differs.
        final Map<String, Object> args = new HashMap<>();
        args.put("pi", pi);
        args.put("ct", ct);
        args.put("ut", ut);
        args.put("Sys", "android");
        args.put("ProductType", productType);
        args.put("Version", osVersion);
        args.put("DeviceType", DeviceUtils.getManufacturer());
        args.put("DeviceModel", DeviceUtils.getModel());
        args.put("UniqueID", DeviceIdFacade.getDeviceId(AppContextHolder.getContext()));
        Call<SignedReply> call = service.postSignInfo(buildUrl(MeConfig.signedServer.get(), true), args);
        call.enqueue(callback);
        return call;
    }

    public static Call<GetClipboardActivityInfoResp> fetchClipboardInfo(Callback<GetClipboardActivityInfoResp> callback, String inviteCode) {
        final Map<String, String> map = new HashMap<>();
        // A null code leaves the key out entirely, while an empty string is still sent as an empty
        // parameter.
        if (inviteCode != null) {
            map.put("invitecode", inviteCode);
        }
        map.put("appKey", AppUtil2.getAppType());
        map.put("osVersion", AppUtil2.getVersionName());
        map.put("system", "android");
        Call<GetClipboardActivityInfoResp> call = service.getClipboardInfo(buildUrl(HomeConfig.clipboardUrl.get(), true), map);
        call.enqueue(callback);
        return call;
    }

    public static Call<AbTestItem> fetchAbTest(String uid, Callback<AbTestItem> callback) {
        // The common map is new on each call, so adding keys here does not affect other requests.
        Map<String, Object> args = buildCommonParams();
        args.put("method", "advise.abTest");

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("euid", DeviceIdFacade.getEuid(AppContextHolder.getContext()));
        params.put("deviceId", DeviceIdFacade.getDeviceId(AppContextHolder.getContext()));
        // Per-user fields are nested as a map under "args" beside the common fields, not merged
        // into them.
        args.put("args", params);

        Call<AbTestItem> call = service.postAbTest(buildUrl(HomeConfig.flowEndpoint.get(), true), args);
        call.enqueue(callback);
        return call;
    }

    public static Call<OffSiteAdResponse> fetchOffSiteAd(Callback<OffSiteAdResponse> callback) {
        Map<String, Object> args = buildCommonParams();
        Map<String, Object> params = new HashMap<>();
        JSONObject keyJson = new JSONObject();
        // Any exception while reading identifiers is caught and printed, and the request is still
        // sent with whatever keys keyJson already holds, possibly none.
        try {
            Context context = AppContextHolder.getContext();
            String imei = DeviceIdFacade.getImei(context);
            keyJson.put("imei", imei);
            String oaid = OaidManager.getCachedOaid(context);
            if (TextUtils.isEmpty(oaid)) {
                // A null or empty OAID becomes an empty string, so the key is present whenever
                // this line is reached.
                oaid = "";
            }
            keyJson.put("oaid", oaid);
            Logger2.info("getOffSiteAdInfo", "imei:" + imei + ",oaid:" + oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The identifier object goes into the body as a JSON string, not as a nested object.
        params.put("androidkey", keyJson.toString());
        args.put("args", params);
        args.put("method", "launchadinfo");
        // Bypasses buildUrl, so adUrl must already carry a scheme; "/infoService" is appended here
        // because postOffSiteAd adds no suffix of its own.
        Call<OffSiteAdResponse> call = service.postOffSiteAd(ADConfig.adUrl.get() + "/infoService", args);
        call.enqueue(callback);
        return call;
    }

    public static Call<NewInstallGuideItem> fetchNewInstallGuide(Callback<NewInstallGuideItem> callback) {
        Map<String, Object> args = buildCommonParams();
        Map<String, Object> params = new HashMap<>();
        // The args map is sent empty; only the common fields carry data.
        args.put("args", params);
        // The config URL is passed without buildUrl, so it must already include its scheme.
        Call<NewInstallGuideItem> call = service.postNewInstallGuide(HomeConfig.newUserLeadingUrl.get(), args);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns a new mutable map on each call, so callers can add keys. randomCode is a fresh UUID
     * and timestamp the current epoch milliseconds, so each request carries its own values, while
     * appKey and reserve are sent as empty strings.
     */
    public static HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("appKey", "");
        args.put("client", "android");
        args.put("clientVersion", AppUtil2.getVersionName());
        args.put("clientType", AppUtil2.getAppType());
        args.put("randomCode", UUID.randomUUID().toString());
        args.put("reserve", "");
        args.put("timestamp", System.currentTimeMillis());
        return args;
    }

    private static String buildUrl(String url, boolean https) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        } else {
            return (https ? "https://" : "http://") + url;
        }
    }

    public static Call<HomeDynamicResp> fetchHomeDynamic(String uid, String condition, int type, Callback<HomeDynamicResp> callback) {
        Map<String, Object> args = buildCommonParams();
        args.put("method", "advise.homePageV3");

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // euid here comes from DeviceUtils2, while fetchAbTest reads it from DeviceIdFacade.
        params.put("euid", DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext()));
        // Any exception from the device id lookup leaves "unknown", so the request is still sent.
        String devId = "unknown";
        try {
            devId = DeviceIdFacade.getDeviceId(AppContextHolder.getContext());
        } catch (Exception e) {
            // keeps the "unknown" fallback
        }
        params.put("deviceId", devId);
        params.put("condition", condition);
        // type stays an int, so it goes into the body as a number.
        params.put("type", type);
        args.put("args", params);

        Call<HomeDynamicResp> call = service.postHomeDynamic(buildUrl(HomeConfig.flowEndpoint.get(), true), args);
        call.enqueue(callback);
        return call;
    }
}
