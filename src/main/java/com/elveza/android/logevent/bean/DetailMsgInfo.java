/*
 * Describes one processing step of a detail event: its code, success flag, memo and time spent,
 * each mapped to a snake_case JSON key through Gson annotations. EmAppDetailMsgEventInfo carries a
 * list of these.
 */
package com.elveza.android.logevent.bean;

import com.google.gson.annotations.SerializedName;

public class DetailMsgInfo {
    @SerializedName("process_code")
    private String processCode;
    @SerializedName("process_success")
    private int isSuccess = 0;
    @SerializedName("process_memo")
    private String msg;
    @SerializedName("spend_time")
    private Long spendTime;

    public void setProcess_code(String process_code) {
        this.processCode = process_code;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess ? 1 : 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSpendTime(Long spendTime) {
        this.spendTime = spendTime;
    }

    public Long getSpendTime() {
        return this.spendTime;
    }

}
