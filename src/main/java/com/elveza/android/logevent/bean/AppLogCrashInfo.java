package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;

import java.io.Serializable;

/**
 * 崩溃记录文件的内容: the crash record, written as a JSON object under "APPLOGCrash".
 */
public class AppLogCrashInfo implements Serializable {

    private APPLOGCrash APPLOGCrash;

    public AppLogCrashInfo(APPLOGCrash crash) {
        this.APPLOGCrash = crash;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
