// Stand-in for the Huawei ID SDK's AuthHuaweiId (not served by any registry): never given out, since Huawei sign-in always fails here.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    public String getDisplayName() {
        return null;
    }

    public int getGender() {
        return -1;
    }

    public String getOpenId() {
        return null;
    }

    public String getUnionId() {
        return null;
    }

    public String getAvatarUriString() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }
}
