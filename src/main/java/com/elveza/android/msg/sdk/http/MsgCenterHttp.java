/*
 * Builds and sends the message center's HTTP requests. Each public method starts from the shared
 * ver and uid parameters and adds its own. It signs the finished map into the ext query value and
 * takes the endpoint address from MsgCenterConfig, adding an http scheme when none is present. It
 * then enqueues the call asynchronously with the given callback and returns the Call. The Retrofit
 * service is created on first use and reused after that.
 */
package com.elveza.android.msg.sdk.http;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtils;
import com.elveza.config.MsgCenterConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterHttp {
    private static MsgCenterApi service;

    private static MsgCenterApi getService() {
        if (service == null) {
            service = ServiceFactory.create(MsgCenterApi.class);
        }
        return service;
    }

    public static Call getCenterList(Callback<MsgCenterResp<List<MsgCenterBean>>> callback) {
        Map<String, String> params = buildCommonParams();

        // The Call is enqueued here and returned so the caller can bind it to its own request
        // object.
        Call call = getService().getCenterList(ensureHttpPrefix(MsgCenterConfig.getCenterListUrl()), params, signParams(params));
        call.enqueue(callback);
        return call;
    }

    public static Call markAsRead(String msgType, Callback<MsgCenterResp> callback) {
        Map<String, String> params = buildCommonParams();
        // msgtype is put before signing so the signature covers it; signParams reads the map as it
        // stands.
        params.put("msgtype", msgType);
        Call call = getService().markAsRead(ensureHttpPrefix(MsgCenterConfig.getCenterMakeAsReadUrl()), params, signParams(params));
        call.enqueue(callback);
        return call;
    }

    public static Call markAllAsRead(Callback<MsgCenterResp> callback) {
        Map<String, String> params = buildCommonParams();
        Call call = getService().markAllAsRead(ensureHttpPrefix(MsgCenterConfig.getCenterMakeAllAsReadUrl()), params, signParams(params));
        call.enqueue(callback);
        return call;
    }

    public static Call setDnd(String msgType, boolean dnd, Callback<MsgCenterResp> callback) {
        Map<String, String> params = buildCommonParams();
        params.put("msgtype", msgType);
        // dnd goes out as 1 or 0, unlike the true/false text that MsgCenterBean keeps.
        params.put("dnd", dnd ? "1" : "0");
        Call call = getService().setDnd(ensureHttpPrefix(MsgCenterConfig.getCenterSetDndUrl()), params, signParams(params));
        call.enqueue(callback);
        return call;
    }

    public static Call deleteMessages(String msgType, Callback<MsgCenterResp> callback) {
        Map<String, String> params = buildCommonParams();
        params.put("msgtype", msgType);

        Call call = getService().deleteMessages(ensureHttpPrefix(MsgCenterConfig.getCenterDelUrl()), params, signParams(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * Joins the entries in the map's iteration order as key=value pairs, each followed by &, then
     * drops the last & and signs the string with StringUtils.sign. For ver=2.1 and uid=42 it signs
     * "ver=2.1&uid=42" or "uid=42&ver=2.1", depending on HashMap order.
     */
    private static String signParams(Map<String, String> params) {
        StringBuilder paramsStr = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramsStr.append(entry.getKey());
            paramsStr.append("=");
            paramsStr.append(entry.getValue());
            paramsStr.append("&");
        }
        try {
            // Every caller's map holds at least ver and uid, so there is a trailing & to remove.
            // Any exception here or in sign yields an empty signature.
            paramsStr.deleteCharAt(paramsStr.length() - 1);
            return StringUtils.sign(paramsStr.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * uid is the logged-in user's UID, or the device's unique id when no one is logged in. Each
     * call returns a fresh mutable map for the caller to extend.
     */
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ver", String.valueOf(AppUtil2.getVersionName()));
        params.put("uid", AccountManager.isLoggedIn() ? AccountManager.user.getUID() : DeviceIdentity.getUniqueId(AppContextHolder.getContext()));

        return params;
    }

    private static String ensureHttpPrefix(String url) {
        // Empty or null input is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (!url.startsWith("http")) {
            return "http://" + url;
        }

        return url;
    }
}
