/*
 * Envelope returned after setting a red-dot state. Data and Stack are both Object, so Gson keeps
 * whatever JSON they carry as strings, Doubles, lists or maps.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class QASetRedDot {
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("Status")
    private int Status;
    /**
     * Code reading Data must cast to the runtime type Gson produced, such as a Map for a JSON
     * object; casting it to a bean class throws ClassCastException.
     */
    @SerializedName("Data")
    private Object Data;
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

    public Object getData() {
        return Data;
    }

    public void setData(Object Data) {
        this.Data = Data;
    }

    public Object getStack() {
        return Stack;
    }

    public void setStack(Object Stack) {
        this.Stack = Stack;
    }
}
