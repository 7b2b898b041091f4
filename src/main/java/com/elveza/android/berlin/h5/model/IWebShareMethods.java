package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * Share bridge methods. Each receives the page's argument as a raw JSON string.
 */
@JsBridgeMethod
public interface IWebShareMethods {
    /**
     * 分享当前页面截图
     */
    @JsBridgeMethod
    void emShareScreenShotImage(String json);
}
