/*
 * Holds device, user and app identity fields next to a free-form appSetInfo map, with no behaviour
 * of its own. Being Serializable, it can go through standard Java serialization only if every
 * value stored in appSetInfo is serializable too.
 */
package com.elveza.android.lib.tracking.utils;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

import java.io.Serializable;
import java.util.HashMap;

public class AppSetInfoEntity extends BaseEntity implements Serializable {

    public String keyChainId;

    public String logId;//日志id

    public String gToken;

    public String userId;
    public String tradeType;
    public String tradeId;

    public String deviceType;
    public String deviceId;
    public String euid;

    public String oaid;

    public String emInstanceId;

    public String deviceName;
    public String deviceBrand;
    public String osVersion;
    public String androidId;
    public String imei;
    public String imei2;
    public String mac;

    public String channel;
    public String sdkVersion;
    public String appVersion;
    public String productId;

    public HashMap<String, Object> appSetInfo;
}
