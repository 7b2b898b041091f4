/*
 * Generic envelope read through public fields. Because Data is Object, Gson maps it loosely, so
 * {"Code":1} becomes a map holding the Double 1.0.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：返回数据<br>
 */
public class QARespData implements Serializable {
    @SerializedName("Status")
    public int Status;
    @SerializedName("OSN")
    public String OSN;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Stack")
    public Object Stack;
    @SerializedName("Data")
    public Object Data;
}
