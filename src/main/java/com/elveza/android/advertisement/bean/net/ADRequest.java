/*
 * Envelope sent to the ad service. The constructor fills it with fixed client identifiers, a fresh
 * UUID, the creation time, the app version and the device id, and the caller's payload goes in
 * args. The two make factories are the only way to build one.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.base.R;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringResUtil;

import java.io.Serializable;
import java.util.UUID;

public class ADRequest implements Serializable {

    public final Object args;
    public String method;
    public final String appKey;
    public final String randomCode;
    public final long timestamp;
    public final String client;
    public final String clientType;
    public final String clientVersion;
    public final String deviceId;
    public final String reserve;

    /**
     * Being transient keeps it out of Java serialization and out of Gson output, so it serves only
     * as the local cache key.
     */
    private final transient String cacheKey;

    private ADRequest(Object args, String cacheKey) {
        this.args = args;
        // Defaults to "qgqm"; setMethod is the only field that can change after construction.
        this.method = "qgqm";
        this.appKey = "cfw";
        this.randomCode = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.client = "android";
        this.clientType = getAppType();
        this.clientVersion = AppUtil2.getVersionName();
        this.deviceId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getAppContext());
        this.reserve = "";

        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public static ADRequest make(Object args, String cacheKey) {
        return new ADRequest(args, cacheKey);
    }

    /**
     * Takes the cache key from the arguments object itself.
     */
    public static ADRequest make(AdArgs adArgs) {
        return new ADRequest(adArgs, adArgs.getCacheKey());
    }

    private static String getAppType() {
        // Comes from a string resource, and uses "cfw" when no value is found.
        return StringResUtil.getStringOrDefault(R.string.emkey_appconfig_apptype, "cfw");
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
