/*
 * Models the outer response envelope: Status, Msg, OSN and Stack describe the call, and Data holds
 * the NativeDataV2 payload. Gson leaves Data null when the key is missing, so reading lists
 * through getData() needs a null check first.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

public class QANativeListV2 {

    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Msg")
    private String Msg;
    /**
     * An int, so a missing Status reads as 0.
     */
    @SerializedName("Status")
    private int Status;
    @SerializedName("Data")
    private NativeDataV2 Data;
    @SerializedName("Stack")
    private String Stack;

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String OSN) {
        this.OSN = OSN;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public NativeDataV2 getData() {
        return Data;
    }

    public void setData(NativeDataV2 Data) {
        this.Data = Data;
    }

    public String getStack() {
        return Stack;
    }

    public void setStack(String Stack) {
        this.Stack = Stack;
    }
}
