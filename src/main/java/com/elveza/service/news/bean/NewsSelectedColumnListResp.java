package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 精选栏目列表的返回：code 为 0 表示成功
 */
public class NewsSelectedColumnListResp implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        @SerializedName("items")
        private List<NewsListItemBean> items;
        @SerializedName("count")
        private int count;
        @SerializedName("condition")
        private String condition;

        public List<NewsListItemBean> getItems() {
            return items;
        }

        public int getCount() {
            return count;
        }

        public String getCondition() {
            return condition;
        }
    }
}
