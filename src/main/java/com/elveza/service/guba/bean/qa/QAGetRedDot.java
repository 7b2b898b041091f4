/*
 * Envelope returned when reading a user's red-dot state. Data goes into QAGetRedDotData, and Stack
 * is declared as Object rather than String.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class QAGetRedDot {

    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("Status")
    private int Status;
    @SerializedName("Data")
    private QAGetRedDotData Data;
    /**
     * Because Stack is Object, Gson accepts any JSON value here, producing a String, Double, list
     * or map. The String Stack in the other envelopes takes scalar values only.
     */
    @SerializedName("Stack")
    private Object Stack;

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

    public QAGetRedDotData getData() {
        return Data;
    }

    public void setData(QAGetRedDotData Data) {
        this.Data = Data;
    }

    public Object getStack() {
        return Stack;
    }

    public void setStack(Object Stack) {
        this.Stack = Stack;
    }
}
