/*
 * Declares the two push-side requests: device registration, which returns an EMRequest handle, and
 * a settings update whose outcome goes to the supplied Retrofit callback.
 */
package com.elveza.android.push.sdk.api;

import retrofit2.Callback;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.push.sdk.bean.DingPanResponse;

import java.util.Map;

public interface DingPanService {

    EMRequest registerDevice(String ph, String chnl, String at, String acc, String eclubinfo, String tc, int refcode, int refltype);

    EMRequest updateDingPanSettings(String userId, Map<String, Map<String, Object>> settings, Callback<DingPanResponse> callback);
}
