/*
 * Builds each Retrofit call behind DingPanServiceImpl, enqueues it at once and returns the Call so
 * the caller can keep or cancel it. Both requests read their server address from PushConfig at
 * call time and pass it through normalizeUrl. The PushApi proxy is created once, on first use,
 * through the ApiHolder class.
 */
package com.elveza.android.push.sdk.request;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.push.sdk.bean.DingPanResponse;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.config.PushConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PushRequests {

    private static class ApiHolder {
        private static final PushApi service = ServiceFactory.Holder.INSTANCE.create(PushApi.class);
    }

    public static Call<String> buildRegisterRequest(String ph, String chnl, String at, String acc, String eclubinfo, String tc, int refcode, int refltype, Callback<String> callback) {
        // LinkedHashMap keeps insertion order, so ext below lists a, b, c, d and v in exactly that
        // order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", CodecHolder.Codec.encode(ph));
        // Joins the encoded acc with chnl, refcode and refltype using @, e.g. refcode 3 and
        // refltype 1 give "<encoded acc>@<chnl>@3@1".
        params.put("b", CodecHolder.Codec.encode(acc) + "@" + chnl + "@" + refcode + "@" + refltype);// chnl: app type; refcode: product code; refltype: site
        params.put("c", at);
        params.put("d", CodecHolder.Codec.encode(eclubinfo));
        params.put("v", tc);
        // ext repeats the five parameters as one query-style string "a=..&b=..&c=..&d=..&v=..",
        // sent alongside them.
        StringBuilder extBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            extBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        try {
            // Drops the trailing &; params always holds five entries here, so the builder is never
            // empty. If StringUtils.encode throws, the request goes out without ext.
            extBuilder.deleteCharAt(extBuilder.length() - 1);
            params.put("ext", StringUtils.encode(extBuilder.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("MANUFACTURER", DeviceUtils.getManufacturer());
        headers.put("BRAND", DeviceUtils.getBrand());
        Call<String> call = ApiHolder.service.fetchTokenSet(normalizeUrl(PushConfig.pushSettingsServer.get()), params, headers);
        // start the call with the given callback
        call.enqueue(callback);
        return call;
    }


    public static Call<DingPanResponse> buildDingPanRequest(String userId, Map<String, Map<String, Object>> settings, Callback<DingPanResponse> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        // A null settings map leaves the key out entirely, so the JSON body holds only userId.
        if (settings != null) {
            params.put("settings", settings);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        Call<DingPanResponse> call = ApiHolder.service.postDingPanSettings(normalizeUrl(PushConfig.pushDingPanSettingsServer.get()), body);
        call.enqueue(callback);
        return call;
    }

    private static String normalizeUrl(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        if (!address.startsWith("http")) {
            address = "http://" + address;
        }
        return address;
    }
}
