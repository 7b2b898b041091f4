package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 主题资讯的返回，code为0表示成功
 */
public class InvestNewsResp {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("items")
        private InvestNewsItem[] items;

        /**
         * Never null: a response without items gives an empty array.
         */
        public InvestNewsItem[] getItems() {
            return items != null ? items : new InvestNewsItem[0];
        }
    }
}
