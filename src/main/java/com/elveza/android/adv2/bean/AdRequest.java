/*
 * Base for ad request bodies. Each instance stamps itself with the app key, client type, version,
 * device id, a fresh random code and its creation time, and carries subclass-specific arguments.
 * Subclasses supply the page key used for statistics and an args key used for caching.
 */
package com.elveza.android.adv2.bean;

import com.elveza.android.base.R;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfoUtil;
import com.elveza.android.util.StringResUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 公共部分
 */
public abstract class AdRequest<Args> implements Serializable {
    /**
     * 广告请求方法
     */
    private String method;
    private final String appKey;
    private final String randomCode;
    private final long timestamp;
    /** android */
    private final String client;
    /** 客户端类型 */
    private final String clientType;
    private final String clientVersion;
    private final String deviceId;
    private final String reserve;

    /** 不参与序列化 */
    transient private final List<String> requestPositionList;

    /**
     * Cache lifetime in seconds, 1800 by default. Because it is transient, Java deserialization
     * does not run this initializer, and the field then reads 0.
     */
    private transient int customCacheExpireTime = 1800;

    protected AdRequest(String method, Args args, List<String> requestPositionList) {
        this.args = args;
        this.method = method;
        this.appKey = AppInfoUtil.getAppType();
        this.randomCode = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.client = "android";
        this.clientType = StringResUtil.getStringOrDefault(R.string.emkey_appconfig_apptype, "cfw");
        this.clientVersion = AppInfoUtil.getVersionName();
        this.deviceId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
        this.reserve = "";
        // Null and empty lists are both stored as null. A non-empty list is copied, so later
        // changes by the caller do not reach this request.
        if (requestPositionList != null && !requestPositionList.isEmpty()) {
            this.requestPositionList = new ArrayList<>(requestPositionList);
        } else {
            this.requestPositionList = null;
        }
    }

    protected AdRequest(String method, Args args) {
        this(method, args, null);
    }

    protected void setCustomCacheExpireTime(int customCacheExpireTime) {
        // Caps the lifetime at 1800 seconds; smaller values, including zero or negative ones, are
        // kept as given.
        this.customCacheExpireTime = Math.min(customCacheExpireTime, 1800);
    }

    public int getCustomCacheExpireTime() {
        return customCacheExpireTime;
    }

    public List<String> getRequestPositionList() {
        return requestPositionList;
    }

    /*********************************************** 参数 ********************************************/
    //入参 - 可变
    private final Args args;

    protected Args getArgs() {
        return args;
    }

    /** 每个子类都需要定义不一样 key - 便于统计 */
    public abstract String getPageKey();

    /** 每个子类都需要定义不一样 key - 便于缓存 */
    public abstract String getArgsKey();
}
