package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * NativeDataV2.DZList: the list of popular answerers (人气答主). The list is null when its key is missing.
 */
public class DZList {

    @SerializedName("DzInfoList")
    private List<DZInfo> dzInfoList;

    public List<DZInfo> getDzInfoList() {
        return dzInfoList;
    }

    public void setDzInfoList(List<DZInfo> dzInfoList) {
        this.dzInfoList = dzInfoList;
    }
}
