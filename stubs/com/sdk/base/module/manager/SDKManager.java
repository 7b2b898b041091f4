// Stand-in for the China Unicom sign-in SDK's SDKManager (not served by any registry).
package com.sdk.base.module.manager;

public class SDKManager {
    public static void setUseCache(boolean useCache) {
    }
}
