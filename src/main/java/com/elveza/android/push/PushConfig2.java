/*
 * Holds push settings for one client: user id, device token, cid, an enabled switch and a token
 * that getToken derives on first use. Fields start as "" (enabled as true), so getters return
 * non-null unless a setter stores null.
 */
package com.elveza.android.push;

import android.text.TextUtils;

import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.util.AppContextHolder;

public class PushConfig2 {
    String title = "";
    String content = "";
    String uid = "";
    String deviceToken = "";
    boolean useUid;
    String cid = "";
    boolean enabled = true;
    String token = "";
    String extra = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public boolean isUseUid() {
        return useUid;
    }

    public void setUseUid(boolean useUid) {
        this.useUid = useUid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getToken() {
        // Derived once and kept: when useUid is set the uid is used, and if that is empty the id
        // from DeviceIdentity; later setUid calls do not change a token already set.
        if (TextUtils.isEmpty(token)) {
            token = isUseUid() ? uid : "";
            if (!SystemUtils.isNotEmpty(token)) {
                token = DeviceIdentity.getUniqueId(AppContextHolder.getContext());
            }
        }
        return token;
    }

    @Override
    public String toString() {
        // token, title, content and extra are left out of this text.
        return "uid: " + uid + "\ncid: " + cid + "\ndeviceToken:" + deviceToken;
    }
}
