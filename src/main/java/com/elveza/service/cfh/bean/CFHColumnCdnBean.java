/*
 * Gson and Java-serializable record of one column entry whose keys are capitalised, such as
 * ColumnName and ParentId; Gson matches them case-sensitively, and the disabled and deleted flags
 * are ints rather than booleans.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CFHColumnCdnBean implements Serializable {

    @SerializedName(value = "Createtime")
    public String Createtime;
    @SerializedName(value = "Updatetime")
    public String Updatetime;
    @SerializedName(value = "ParentId")
    public int ParentId;
    @SerializedName(value = "OrderId")
    public int OrderId;
    @SerializedName(value = "IsDisabled")
    public int IsDisabled;
    @SerializedName(value = "ColumnName")
    public String ColumnName;
    @SerializedName(value = "IsDeleted")
    public int IsDeleted;
    @SerializedName(value = "Id")
    public int Id;
}
