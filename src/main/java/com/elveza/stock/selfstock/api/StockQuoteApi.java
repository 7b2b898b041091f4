/*
 * Builds and starts the self-chosen stock group requests and the F10 account requests. Most
 * methods put an operation code under key f, add either account tokens (ct, ut) or a user id,
 * merge in call-specific keys, resolve the path with UrlUtil.buildUrl and post the form through
 * the cached HostedRequestService. They then enqueue the call with the caller's callback and
 * return it already running, so it can be cancelled. Requests without tokens go to
 * mystock_mbanonym and carry Base64 device headers from buildDeviceParams. The two F10 methods
 * send emdc-request-* headers to the SelfChosenConfig.getHoldShareData host instead.
 */
package com.elveza.stock.selfstock.api;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.common.UrlUtil;
import com.elveza.config.SelfChosenConfig;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;

public class StockQuoteApi extends RequestParams {

    private static HostedRequestService service;

    /**
     * Builds the service on the first request and reuses it for every later one.
     */
    private static HostedRequestService getService() {
        if (service == null) {
            service = ServiceFactory.create(HostedRequestService.class);
        }
        return service;
    }

    /**
     * 构造参数
     *
     * @param ct
     * @param ut
     * @param f
     * @return map
     */
    protected static Map<String, String> buildParams(String ct, String ut, String f) {
        // Returns a mutable HashMap so callers can add operation-specific keys after the three
        // common ones.
        Map<String, String> map = new HashMap<>();
        map.put("ct", ct);
        map.put("ut", ut);
        map.put("f", f);
        return map;
    }

    /**
     * 获取匿名请求的通用参数
     *
     * @return map
     */
    public static Map<String, String> buildDeviceParams() {
        // These values are sent as HTTP headers on anonymous requests, not as form fields. Each is
        // Base64-encoded and trimmed so no stray whitespace from the encoding reaches the header.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("mbid", CodecHolder.Base642.encode(DeviceIdFacade
                .getSecureAndroidId(AppContextHolder.get()).getBytes()).trim());
        headerMap.put("pkgid", CodecHolder.Base642.encode(AppUtil.getPackageName3().getBytes()).trim());

        // If the tracking fallback id is blank, the secure Android id takes its place. In that
        // case the imei and mbid headers carry the same encoded value.
        String imei = Tracking.getFallbackId();
        if (StringUtil.isBlank(imei)) {
            imei = DeviceIdFacade.getSecureAndroidId(AppContextHolder.get());
        }
        headerMap.put("imei", CodecHolder.Base642.encode(imei.getBytes()).trim());
        return headerMap;
    }

    /**
     * 构造参数
     *
     * @param f
     * @return map
     */
    protected static Map<String, String> buildFParams(String f) {
        // Used for anonymous requests, which carry no account tokens.
        Map<String, String> map = new HashMap<>();
        map.put("f", f);
        return map;
    }

    /**
     * 构造参数
     *
     * @param u
     * @param f
     * @return map
     */
    protected static Map<String, String> buildUserParams(String u, String f) {
        // Identifies the user by u instead of the ct/ut token pair. Only fetchGszCount uses it
        // here.
        Map<String, String> map = new HashMap<>();
        map.put("u", u);
        map.put("f", f);
        return map;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchGState(String host, String ct, String ut,
                                    Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "gstate");
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        // enqueue runs the request asynchronously and reports to callback. The returned Call is
        // the same object, so calling cancel on it stops the delivery.
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchAgGroup(String host, String ct, String ut, String g,
                                     Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "ag");
        // The g argument is sent under the key gn, while the other group methods send g under key
        // g.
        params.put("gn", g);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchMgGroup(String host, String ct, String ut,
                                     String g, String gn, Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "mg");
        // Sends both g and gn, so this request names the group and carries the new gn value
        // together.
        params.put("g", g);
        params.put("gn", gn);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchDgGroup(String host, String ct, String ut,
                                     String g, Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "dg");
        params.put("g", g);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchSgGroup(String host, String ct, String ut,
                                     String gis, Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "sg");
        params.put("gis", gis);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchAsnRp(String host, String ct, String ut,
                                   String g, String sc, boolean isHKSBoard, Callback<String> callback) {
        // isHKSBoard selects the operation code: true sends f=asnrp and false sends f=asrp.
        // Everything else in the request is the same.
        Map<String, String> params = buildParams(ct, ut, isHKSBoard ? "asnrp"
                : "asrp");
        params.put("g", g);
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchDs(String host, String ct, String ut, String g,
                                String sc, Callback<String> callback) {
        // Sends one code as sc, while fetchDslot below sends several as scs.
        Map<String, String> params = buildParams(ct, ut, "ds");
        params.put("g", g);
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchDslot(String host, String ct, String ut,
                                   String g, String scs, Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "dslot");
        params.put("g", g);
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchUslotVrp(String host, String ct, String ut,
                                      String g, String gv, String scs,
                                      String hg, String hv, String hscs,
                                      Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "uslotvrp");
        params.put("g", g);
        params.put("scs", scs);
        params.put("gv", gv);
        // The three h-prefixed keys are sent all together or not at all. hg must be non-blank and
        // hscs and hv non-null; for example, hg="x" with hv=null sends none of them.
        if (StringUtil.isNotBlank(hg) && hscs != null && hv != null) {
            params.put("hg", hg);
            params.put("hscs", hscs);
            params.put("hv", hv);
        }
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchHas2(String host, String ct, String ut, String hg,
                                  String sc, boolean isNrp, Callback<String> callback) {
        // isNrp selects f=has2 when true and f=hcs2 otherwise. The hg and sc keys are the same in
        // both cases.
        Map<String, String> params = buildParams(ct, ut, isNrp ? "has2"
                : "hcs2");
        params.put("hg", hg);
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchGslot(String host, String ct, String ut,
                                   String gis, Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "gslot");
        params.put("gis", gis);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchAslotMg(String host, String ct, String ut,
                                     String gis, String scs, boolean isNrp, Callback<String> callback) {
        // isNrp selects f=aslotmgnrp when true and f=aslotmgrp otherwise.
        Map<String, String> params = buildParams(ct, ut, isNrp ? "aslotmgnrp"
                : "aslotmgrp");
        params.put("gis", gis);
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchDslotMg(String host, String ct, String ut,
                                     String gis, String scs, Callback<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "dslotmg");
        params.put("gis", gis);
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchGsexrpd(String host, String ct, String ut,
                                     String gis, Callback<String> callback) {
        // Takes gis like fetchGslot and differs only in the gsexrpd operation code.
        Map<String, String> params = buildParams(ct, ut, "gsexrpd");
        params.put("gis", gis);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 已登录时带账户令牌请求，未登录时走匿名接口
     *
     * @param host     域名
     * @param callback 回调
     * @return 任务句柄
     */
    public static Call fetchCidState(String host, String gid, Callback<String> callback) {
        Call<String> call;

        // A logged-in user sends the account tokens to mystock_mobile. Otherwise the same gszta
        // operation goes to mystock_mbanonym with device headers. In both branches the gid
        // argument is sent under the key cid.
        if (AccountManager.isLoggedIn()) {
            Map<String, String> params = buildParams(
                    AccountManager.accountInfo.getCToken(),
                    AccountManager.accountInfo.getUToken(), "gszta");
            params.put("cid", gid);
            String url = UrlUtil.buildUrl(host, "mystock_mobile");
            call = getService().getForm(url, params);
        } else {
            Map<String, String> params = buildFParams("gszta");
            params.put("cid", gid);
            String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
            call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        }
        call.enqueue(callback);
        return call;
    }

    public static Call fetchGszCount(String host, String u, Callback<String> callback) {
        // This request goes to the mystock_mobile_adapter path and carries u in place of account
        // tokens.
        Map<String, String> params = buildUserParams(u, "gszcount");
        String url = UrlUtil.buildUrl(host, "mystock_mobile_adapter");
        Call<String> call = getService().getForm(url, params);
        call.enqueue(callback);
        return call;
    }

    public static Call fetchGsz(String host, Callback<String> callback) {
        Map<String, String> params = buildFParams("gsz");
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        // Anonymous requests use getFormWithHeaders so the device headers travel with the form
        // fields. This pattern repeats in every mbanonym method below.
        Call<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call fetchGszExrpd(String host, Callback<String> callback) {
        Map<String, String> params = buildFParams("gszexrpd");
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        Call<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call fetchUszlotRp(String host, String scs, Callback<String> callback) {
        Map<String, String> params = buildFParams("uszlotrp");
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        Call<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call fetchAszRp(String host, String sc, boolean isHKSBoard, Callback<String> callback) {
        // isHKSBoard selects f=asznrp or f=aszrp, mirroring fetchAsnRp for users without tokens.
        Map<String, String> params = buildFParams(isHKSBoard ? "asznrp" : "aszrp");
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        Call<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call fetchDsz(String host, String sc, Callback<String> callback) {
        Map<String, String> params = buildFParams("dsz");
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        Call<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends several codes as scs, while fetchDsz sends one as sc.
     */
    public static Call fetchDszLot(String host, String scs, Callback<String> callback) {
        Map<String, String> params = buildFParams("dszlot");
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        Call<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    @SuppressWarnings("rawtypes")
    public static Call fetchByGid(String host, String ct, String ut, String gid, String v, String hgid, String hv, Callback<String> callback) {
        // The map is built by hand because this endpoint has no f key and names the group gid with
        // version v.
        Map<String, String> params = new HashMap();
        params.put("ct", ct);
        params.put("ut", ut);
        params.put("gid", gid);
        params.put("v", v);

        // Both hgid and hv must be non-blank before either is sent. This check is stricter than
        // the null check in fetchUslotVrp.
        if (StringUtil.isNotBlank(hgid) && StringUtil.isNotBlank(hv)) {
            params.put("hgid", hgid);
            params.put("hv", hv);
        }

        // This request goes to query_mobile through postForm rather than getForm. Both send the
        // same form-encoded POST.
        String url = UrlUtil.buildUrl(host, "query_mobile");
        Call<String> call = getService().postForm(url, params);
        call.enqueue(callback);
        return call;
    }

    public static Map<String, String> buildEmdcHeaders(String sourceClient, String deviceId, String token) {
        Map<String, String> headerMap = new HashMap<>();
        // The OS header joins a prefix with the release string; for example, release 13 gives
        // "Android_13".
        headerMap.put("emdc-request-origin", sourceClient);
        headerMap.put("emdc-request-deviceId", deviceId);
        headerMap.put("emdc-request-os", "Android_" + Build.VERSION.RELEASE);
        // A null or blank token leaves the token header out entirely. fetchSecurityF10 relies on
        // this by passing null.
        if (StringUtil.isNotBlank(token)) {
            headerMap.put("emdc-request-token", token);
        }
        return headerMap;
    }

    public static Call<String> fetchSecurityF10(Callback<String> callback) {
        String appName = AppUtil.getAppName();
        String appVersion = AppUtil.getVersionName();
        // The source client string is the app name and version joined by an underscore, for
        // example "App_1.2.3". It is used both as the origin header and as sign input.
        String sourceClient = appName + "_" + appVersion;
        String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.get());

        Map<String, String> headerMap = buildEmdcHeaders(sourceClient, deviceId, null);

        // The sign digests "deviceId_sourceClient", lowercases the result, keeps characters 5 to
        // 24 (twenty characters) and digests those again. The first digest must be at least 25
        // characters long, or substring throws.
        String sign = StringUtils.digest(deviceId + "_" + sourceClient);
        sign = StringUtils.digest(sign.toLowerCase().substring(5, 25));
        headerMap.put("emdc-request-sign", sign);

        String url = UrlUtil.buildUrl(SelfChosenConfig.getHoldShareData.get(), "api/security/f10001");
        // This request sends only headers, since the POST has no body.
        Call<String> call = getService().postWithHeaders(url, headerMap);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> postUserF10(String token, String uid, String mobileMD5, String accountName, String ftoken, Callback<String> callback) {
        String appName = AppUtil.getAppName();
        String appVersion = AppUtil.getVersionName();
        String sourceClient = appName + "_" + appVersion;
        String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.get());

        Map<String, String> headerMap = buildEmdcHeaders(sourceClient, deviceId, token);

        // fundId is the uid encrypted together with mobileMD5 and accountName, then
        // Base64-encoded. If encryption throws, neither key has been put yet, so the body is sent
        // as "{}".
        JSONObject jo = new JSONObject();
        try {
            byte[] data = SelfStockJsonParser.aesEncrypt(uid, mobileMD5, accountName);
            String uidEncrypted = CodecHolder.Base642.encode(data).trim();
            jo.put("ftoken", ftoken);
            jo.put("fundId", uidEncrypted);
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        String url = UrlUtil.buildUrl(SelfChosenConfig.getHoldShareData.get(), "api/user/f10001");
        // The token passed in becomes the emdc-request-token header unless it is blank. The JSON
        // body goes through postJson with the fixed JSON content headers.
        Call<String> call = getService().postJson(url, headerMap, body);
        call.enqueue(callback);
        return call;
    }

}
