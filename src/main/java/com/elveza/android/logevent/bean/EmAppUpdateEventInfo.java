/*
 * Fixes sys_no to the UPDATE flag value and records a message type, before and after integers, and
 * a result string.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

public class EmAppUpdateEventInfo extends EmCommonLogEventInfo {

    /**
     * The numbers are fixed per constant: SELFSTOCK is 2 and CODETABLE is 1.
     */
    public enum UpdateMsgType {
        SELFSTOCK(2), CODETABLE(1);

        /**
         * This initial 0 is always overwritten by the enum constructor.
         */
        private int value = 0;

        UpdateMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * 消息类型
     */
    @SerializedName("msg_type")
    private int msgType;
    /**
     * 工作前结果
     */
    private int before;

    /**
     * 工作后结果
     */
    private int after;


    /**
     * 结果(包括返回码和返回信息)
     */
    @SerializedName("result_in")
    private String resultIn;

    public EmAppUpdateEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.UPDATE.getValue(), uid);
    }

    /**
     * Stores the enum's number, so CODETABLE stores 1.
     */
    public void setMsgType(UpdateMsgType msgType) {
        this.msgType = msgType.getValue();
    }

    /**
     * Accepts any int without checking it against the enum values.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public void setAfter(int after) {
        this.after = after;
    }

    public void setResultIn(String resultIn) {
        this.resultIn = resultIn;
    }
}
