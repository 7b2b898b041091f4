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

/**
 * Self-selected stock requests. Logged-in calls send the ct/ut tokens to mystock_mobile, with f
 * naming the operation. Anonymous calls send only f plus device headers to mystock_mbanonym.
 */
public class StockQuoteApi extends RequestParams {

    private static HostedRequestService service;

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
        // Returns a mutable map so each caller can add its operation-specific fields afterwards.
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
        // Header values for anonymous calls. Each value is Base64-encoded and then trimmed, so no
        // surrounding whitespace from the encoder reaches a header.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("mbid", CodecHolder.Base642.encode(DeviceIdFacade
                .getSecureAndroidId(AppContextHolder.get()).getBytes()).trim());
        headerMap.put("pkgid", CodecHolder.Base642.encode(AppUtil.getPackageName3().getBytes()).trim());

        // The imei header falls back to the Android ID when the tracking id is blank.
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
    public static c.b_2 fetchGState(String host, String ct, String ut,
                                    c.d<String> callback) {
        // All mystock_mobile calls share this shape: tokens, operation f, extra fields, then the
        // callback is attached before the call is returned.
        Map<String, String> params = buildParams(ct, ut, "gstate");
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchAgGroup(String host, String ct, String ut, String g,
                                     c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "ag");
        params.put("gn", g);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchMgGroup(String host, String ct, String ut,
                                     String g, String gn, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "mg");
        params.put("g", g);
        params.put("gn", gn);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchDgGroup(String host, String ct, String ut,
                                     String g, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "dg");
        params.put("g", g);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchSgGroup(String host, String ct, String ut,
                                     String gis, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "sg");
        params.put("gis", gis);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchAsnRp(String host, String ct, String ut,
                                   String g, String sc, boolean isHKSBoard, c.d<String> callback) {
        // isHKSBoard selects operation "asnrp" instead of "asrp"; the rest of the request is
        // identical.
        Map<String, String> params = buildParams(ct, ut, isHKSBoard ? "asnrp"
                : "asrp");
        params.put("g", g);
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchDs(String host, String ct, String ut, String g,
                                String sc, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "ds");
        params.put("g", g);
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchDslot(String host, String ct, String ut,
                                   String g, String scs, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "dslot");
        params.put("g", g);
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchUslotVrp(String host, String ct, String ut,
                                      String g, String gv, String scs,
                                      String hg, String hv, String hscs,
                                      c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "uslotvrp");
        params.put("g", g);
        params.put("scs", scs);
        params.put("gv", gv);
        // The hidden-group trio is sent all or nothing: only when hg is non-blank and hscs and hv
        // are non-null. Empty hscs or hv still qualify here, whereas fetchByGid requires non-blank
        // values.
        if (StringUtil.isNotBlank(hg) && hscs != null && hv != null) {
            params.put("hg", hg);
            params.put("hscs", hscs);
            params.put("hv", hv);
        }
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchHas2(String host, String ct, String ut, String hg,
                                  String sc, boolean isNrp, c.d<String> callback) {
        // isNrp selects "has2", otherwise "hcs2".
        Map<String, String> params = buildParams(ct, ut, isNrp ? "has2"
                : "hcs2");
        params.put("hg", hg);
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchGslot(String host, String ct, String ut,
                                   String gis, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "gslot");
        params.put("gis", gis);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchAslotMg(String host, String ct, String ut,
                                     String gis, String scs, boolean isNrp, c.d<String> callback) {
        // isNrp selects "aslotmgnrp", otherwise "aslotmgrp".
        Map<String, String> params = buildParams(ct, ut, isNrp ? "aslotmgnrp"
                : "aslotmgrp");
        params.put("gis", gis);
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchDslotMg(String host, String ct, String ut,
                                     String gis, String scs, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "dslotmg");
        params.put("gis", gis);
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * @param host     域名
     * @param ct       Ctoken
     * @param ut       Utoken
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchGsexrpd(String host, String ct, String ut,
                                     String gis, c.d<String> callback) {
        Map<String, String> params = buildParams(ct, ut, "gsexrpd");
        params.put("gis", gis);
        String url = UrlUtil.buildUrl(host, "mystock_mobile");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * 已登录时带账户令牌请求，未登录时走匿名接口
     *
     * @param host     域名
     * @param callback 回调
     * @return 任务句柄
     */
    public static c.b_2 fetchCidState(String host, String gid, c.d<String> callback) {
        c.b_2<String> call;

        // Login state is read at call time. The gid argument is sent under the key "cid" on both
        // paths, with operation "gszta".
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
        call.a(callback);
        return call;
    }

    /**
     * Identifies the user by u rather than by tokens, and goes to mystock_mobile_adapter.
     */
    public static c.b_2 fetchGszCount(String host, String u, c.d<String> callback) {
        Map<String, String> params = buildUserParams(u, "gszcount");
        String url = UrlUtil.buildUrl(host, "mystock_mobile_adapter");
        c.b_2<String> call = getService().getForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * The anonymous variants from here on carry no account tokens, only the device headers from
     * buildDeviceParams.
     */
    public static c.b_2 fetchGsz(String host, c.d<String> callback) {
        Map<String, String> params = buildFParams("gsz");
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        c.b_2<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.a(callback);
        return call;
    }

    public static c.b_2 fetchGszExrpd(String host, c.d<String> callback) {
        Map<String, String> params = buildFParams("gszexrpd");
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        c.b_2<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.a(callback);
        return call;
    }

    public static c.b_2 fetchUszlotRp(String host, String scs, c.d<String> callback) {
        Map<String, String> params = buildFParams("uszlotrp");
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        c.b_2<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.a(callback);
        return call;
    }

    public static c.b_2 fetchAszRp(String host, String sc, boolean isHKSBoard, c.d<String> callback) {
        // Same switch as fetchAsnRp: isHKSBoard true gives "asznrp", false gives "aszrp".
        Map<String, String> params = buildFParams(isHKSBoard ? "asznrp" : "aszrp");
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        c.b_2<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.a(callback);
        return call;
    }

    public static c.b_2 fetchDsz(String host, String sc, c.d<String> callback) {
        Map<String, String> params = buildFParams("dsz");
        params.put("sc", sc);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        c.b_2<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.a(callback);
        return call;
    }

    public static c.b_2 fetchDszLot(String host, String scs, c.d<String> callback) {
        Map<String, String> params = buildFParams("dszlot");
        params.put("scs", scs);
        String url = UrlUtil.buildUrl(host, "mystock_mbanonym");
        c.b_2<String> call = getService().getFormWithHeaders(url, buildDeviceParams(), params);
        call.a(callback);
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
    public static c.b_2 fetchByGid(String host, String ct, String ut, String gid, String v, String hgid, String hv, c.d<String> callback) {
        // Unlike the mystock_mobile calls, there is no f parameter; the query_mobile path alone
        // selects the operation. The map is a raw HashMap, hence the rawtypes suppression.
        Map<String, String> params = new HashMap();
        params.put("ct", ct);
        params.put("ut", ut);
        params.put("gid", gid);
        params.put("v", v);

        // hgid and hv are sent as a pair, only when both are non-blank.
        if (StringUtil.isNotBlank(hgid) && StringUtil.isNotBlank(hv)) {
            params.put("hgid", hgid);
            params.put("hv", hv);
        }

        String url = UrlUtil.buildUrl(host, "query_mobile");
        c.b_2<String> call = getService().postForm(url, params);
        call.a(callback);
        return call;
    }

    /**
     * The token header is left out when the token is blank; fetchSecurityF10 relies on this by
     * passing null. The os header reads like "Android_13".
     */
    public static Map<String, String> buildEmdcHeaders(String sourceClient, String deviceId, String token) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("emdc-request-origin", sourceClient);
        headerMap.put("emdc-request-deviceId", deviceId);
        headerMap.put("emdc-request-os", "Android_" + Build.VERSION.RELEASE);
        if (StringUtil.isNotBlank(token)) {
            headerMap.put("emdc-request-token", token);
        }
        return headerMap;
    }

    public static c.b_2<String> fetchSecurityF10(c.d<String> callback) {
        String appName = AppUtil.getAppName();
        String appVersion = AppUtil.getVersionName();
        String sourceClient = appName + "_" + appVersion;
        String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.get());

        Map<String, String> headerMap = buildEmdcHeaders(sourceClient, deviceId, null);

        // Two-round signature: digest "deviceId_appName_version", lowercase it, take characters 5
        // to 24 (20 characters), then digest that again. The first digest must be at least 25
        // characters long or substring throws. For example, deviceId "d1" with client "App_2.0"
        // first digests "d1_App_2.0".
        String sign = StringUtils.digest(deviceId + "_" + sourceClient);
        sign = StringUtils.digest(sign.toLowerCase().substring(5, 25));
        headerMap.put("emdc-request-sign", sign);

        String url = UrlUtil.buildUrl(SelfChosenConfig.getHoldShareData.get(), "api/security/f10001");
        c.b_2<String> call = getService().postWithHeaders(url, headerMap);
        call.a(callback);
        return call;
    }

    public static c.b_2<String> postUserF10(String token, String uid, String mobileMD5, String accountName, String ftoken, c.d<String> callback) {
        String appName = AppUtil.getAppName();
        String appVersion = AppUtil.getVersionName();
        String sourceClient = appName + "_" + appVersion;
        String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.get());

        Map<String, String> headerMap = buildEmdcHeaders(sourceClient, deviceId, token);

        // ftoken is put only after encryption succeeds. If encryption or encoding throws, the body
        // is sent as an empty object "{}".
        JSONObject jo = new JSONObject();
        try {
            // uid leaves the device only inside the encrypted, Base64-encoded fundId. mobileMD5
            // and accountName are used only by aesEncrypt.
            byte[] data = SelfStockJsonParser.aesEncrypt(uid, mobileMD5, accountName);
            String uidEncrypted = CodecHolder.Base642.encode(data).trim();
            jo.put("ftoken", ftoken);
            jo.put("fundId", uidEncrypted);
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        String url = UrlUtil.buildUrl(SelfChosenConfig.getHoldShareData.get(), "api/user/f10001");
        c.b_2<String> call = getService().postJson(url, headerMap, body);
        call.a(callback);
        return call;
    }

}
