package com.elveza.android.gubainfo.network.req;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.QueryUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api3.GubaApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user info request (UserInfo) as a plain HttpRequest for an HttpListenerActivity: the reply
 * comes back as a StringResponse with requestId 1007 and is read by UserInfo.parse. Same address
 * and fields as GubaApi.getUserInfo.
 */
public class ReqUserInfo {

    public static final int REQUEST_ID = 1007;

    /**
     * followuid null or blank asks for the logged-in user's own info.
     */
    public static NetworkRequest createRequest(String followuid) {
        Map<String, Object> params = GubaApi.commonParams();
        if (StringUtil.isNotBlank(followuid)) {
            params.put("followuid", followuid);
        }
        // "guba_isrefresh" is a one-shot flag, as in GubaApi.getUserInfo: sent once after an edit
        // set it, then cleared.
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(PreferenceUtil.PREFS_NAME, Context.MODE_PRIVATE);
        boolean isreflesh = sp.getBoolean("guba_isrefresh", false);
        if (isreflesh) {
            sp.edit().putBoolean("guba_isrefresh", false).commit();
        }
        params.put("isreflesh", isreflesh + "");

        String prefix = GubaConfig.gubaNewPrefixSwitch.get();
        if (prefix != null && !prefix.startsWith("http")) {
            prefix = "http://" + prefix;
        }
        NetworkRequest request = new NetworkRequest(prefix + "/userinfo/api/user/UserInfo?"
                + QueryUtil.toQueryString(toStrings(GubaApi.withCommonParams(params))));
        request.postBody = QueryUtil.toQueryString(toStrings(params));
        request.requestId = REQUEST_ID;
        return request;
    }

    private static Map<String, String> toStrings(Map<String, Object> params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return map;
    }
}
