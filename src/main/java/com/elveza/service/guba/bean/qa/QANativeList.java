/*
 * Envelope whose Data key carries NativeData, the bundle of question, answer and tag lists, beside
 * the same Msg, OSN, Status and Stack fields as the other envelopes. Reaching a list takes
 * getData() and then the list getter, and either step can return null when the JSON omits that
 * part.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * 类描述：实体类型<br>
 */
public class QANativeList {
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("Status")
    private int Status;
    @SerializedName("Stack")
    private String Stack;
    @SerializedName("Data")
    private NativeData Data;


    public String getOSN() {
        return OSN;
    }

    public void setOSN(String oSN) {
        this.OSN = oSN;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public NativeData getData() {
        return Data;
    }

    public void setData(NativeData data) {
        this.Data = data;
    }

    public String getStack() {
        return Stack;
    }

    public void setStack(String stack) {
        this.Stack = stack;
    }

}
