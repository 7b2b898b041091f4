package com.elveza.android.account.bean;

/**
 * When the passport password was last changed ("yyyy-MM-dd HH:mm:ss"), as the security center
 * receives and caches it.
 */
public class PwdChangeTimeInfoPo {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
