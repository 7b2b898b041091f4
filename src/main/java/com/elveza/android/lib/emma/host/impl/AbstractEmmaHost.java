/*
 * Stores the app id and name from setAppInfo and returns them unchanged; subclasses supply the
 * activity, root view and root directory.
 */
package com.elveza.android.lib.emma.host.impl;

import com.elveza.android.lib.emma.host.EmmaHost;

/**
 * EmmaHost的抽象实现，提供了appInfo的setter和getter的基础实现
 * 子类必须实现{@link EmmaHost#getHostActivity()}、{@link EmmaHost#getRootView()}、{@link EmmaHost#setRootDir(java.io.File)}
 */
public abstract class AbstractEmmaHost implements EmmaHost {
    private String appId;//小程序id
    private String appName;//小程序名称


    /**
     * 获取appId
     * @return appId
     */
    @Override
    public String getAppIdValue() {
        return appId;
    }

    /**
     * 获取appName
     * @return appName
     */
    @Override
    public String getAppNameValue() {
        return appName;
    }

    @Override
    public void setAppInfo(String appId, String appName) {
        // Both fields are null until the first call; later calls overwrite them, null values
        // included.
        this.appId = appId;
        this.appName = appName;
    }


}
