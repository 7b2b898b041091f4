/*
 * Gson-mapped reply envelope: status code, message and a "Data" list.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 返回数据结构：Status,Message,Data
 */
public class ListDataResp<T> {
    /**
     * Starts at -1, so a reply without a Status field counts as failed; isSuccess is true only for
     * 0.
     */
    private int Status=-1;
    private String Message;
    @SerializedName("Data")
    private List<T> dataList;

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess(){
        return Status==0;
    }

    public int getStatus() {
        return Status;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
