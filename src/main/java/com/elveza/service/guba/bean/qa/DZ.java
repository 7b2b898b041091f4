/*
 * Response envelope whose Data key is read into DZData, next to the Msg, OSN, Stack and Status
 * fields that the other envelopes here share. Data must be a JSON object or null, because Gson
 * reads it straight into DZData.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DZData also implements Serializable, so Java serialization covers the whole graph. No
 * serialVersionUID is declared, so one is computed from the class shape and changes whenever
 * fields change.
 */
public class DZ implements Serializable{
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Stack")
    private String Stack;
    @SerializedName("Status")
    private int Status;
    @SerializedName("Data")
    private DZData dzData;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String oSN) {
        this.OSN = oSN;
    }

    public String getStack() {
        return Stack;
    }

    public void setStack(String stack) {
        this.Stack = stack;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public DZData getDzData() {
        return dzData;
    }

    public void setDzData(DZData DSData) {
        this.dzData = DSData;
    }
}
