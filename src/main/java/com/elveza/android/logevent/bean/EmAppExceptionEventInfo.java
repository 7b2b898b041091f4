/*
 * Fixes sys_no to the EXCEPTION flag value and records an exception type, an extension string and
 * a message. The type defaults to CRASH's value and the extension to "default"; the message stays
 * null until setExceptionMsg is called.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

public class EmAppExceptionEventInfo extends EmCommonLogEventInfo {

    /**
     * Each constant carries the string that gets stored in except_type.
     */
    public enum  ExceptionEventInfoType{
        CRASH("CRASH"),
        OTHER("OTHER");

        private String value;
        ExceptionEventInfoType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * 异常类型
     */
    private String except_type = ExceptionEventInfoType.CRASH.getValue();

    /**
     * 异常扩展
     */
    @SerializedName("except_extend")
    private String reserved =  "default";

    /**
     * 异常信息
     */
    @SerializedName("except_info")
    private String exceptionMsg;

    public EmAppExceptionEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.EXCEPTION.getValue(), uid);
    }

    /**
     * Writes the field that is serialized as except_extend.
     */
    public void setExceptExtend(String reserved) {
        this.reserved = reserved;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void setExcept_type(ExceptionEventInfoType excepttype) {
        // Stores only the enum's string, so OTHER is stored as "OTHER".
        this.except_type = excepttype.getValue();
    }
}
