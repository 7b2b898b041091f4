/*
 * Generic Gson envelope whose Data holds a total count, an update time and a typed list read from
 * the "List" key.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StkPickHKResp<B> {
    /**
     * Starts at -1, so a response that omits Status is not counted as success. isSuccess is true
     * only when Status is 1.
     */
    private int Status = -1;//请求返回状态码
    private String Message;
    @SerializedName("Data")
    private Data<B> data;

    public boolean isSuccess() {
        return Status == 1;
    }

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public Data<B> getData() {
        return data;
    }

    public static class Data<T> {
        private int TotalCount;
        private String LastUpdateTime;
        @SerializedName("List")
        private List<T> listData;

        public int getTotalCount() {
            return TotalCount;
        }

        public String getLastUpdateTime() {
            return LastUpdateTime;
        }

        public List<T> getListData() {
            return listData;
        }
    }
}
