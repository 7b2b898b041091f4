/*
 * Each method starts one configuration or info request and returns an EMRequest handle for it; the
 * interface declares no result types.
 */
package com.elveza.service.more.api;

import com.elveza.android.network.connect.EMRequest;

import java.util.HashMap;

public interface MoreApi {

    EMRequest getAdConfig();

    EMRequest getSilenceUpdateInfo(HashMap<String, Object> params);

    EMRequest getAdPxConfig();

    EMRequest getRnUpgradeInfo(HashMap<String, Object> params);

    EMRequest getLogSalvageInfo(HashMap<String, Object> params);

    EMRequest getAbTestInfo(HashMap<String, Object> params);

}
