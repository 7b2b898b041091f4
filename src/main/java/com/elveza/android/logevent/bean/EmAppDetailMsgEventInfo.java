/*
 * Fixes sys_no to the DETAIL flag value and carries a list of DetailMsgInfo steps, serialized as
 * process_list.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmAppDetailMsgEventInfo extends EmCommonLogEventInfo {


    @SerializedName("process_list")
    private List<DetailMsgInfo> processList;

    public EmAppDetailMsgEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.DETAIL.getValue(), uid);
    }

    public void setProcessList(List<DetailMsgInfo> processList) {
        // Stores the caller's list reference, so later changes to that list show up in this event.
        this.processList = processList;
    }
}
