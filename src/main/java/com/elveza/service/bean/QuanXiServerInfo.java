package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 权息接口返回的 Data: 证券代码和它的权息列表(日期接口只有 Date, 详情接口另有 RightMessage)
 */
public class QuanXiServerInfo {

    @SerializedName("Code")
    private String code;

    @SerializedName("RightList")
    private ArrayList<QuanXi> rightList;

    public String getCode() {
        return code;
    }

    /**
     * Never null: a reply without a list gives an empty one.
     */
    public ArrayList<QuanXi> getRightList() {
        return rightList != null ? rightList : new ArrayList<QuanXi>();
    }
}
