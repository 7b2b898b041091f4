// Stand-in for the Huawei push SDK's HmsInstanceId (not served by any registry): there is no Huawei push service, so no token is given.
package com.huawei.hms.aaid;

import android.content.Context;


public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        return null;
    }
}
