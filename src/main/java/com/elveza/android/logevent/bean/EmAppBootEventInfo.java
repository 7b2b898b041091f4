/*
 * Fixes sys_no to the BOOT flag value and adds an upgrade flag, serialized as need_upgrade.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

public class EmAppBootEventInfo extends EmCommonLogEventInfo {

    /**
     * 是否需要升级，需要为1，否则为0
     */
    @SerializedName("need_upgrade")
    private int needUpGrade = 0;


    public EmAppBootEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.BOOT.getValue(), uid);
    }


    public void setNeed_upgrade(boolean need_upgrade) {
        // true is stored as 1 and false as 0; if this is never called, the value stays 0.
        this.needUpGrade = need_upgrade ? 1 : 0;
    }

}
