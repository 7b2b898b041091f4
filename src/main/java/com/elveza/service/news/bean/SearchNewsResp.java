package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯搜索的返回：code 为 0 表示成功
 */
public class SearchNewsResp implements Serializable {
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
        private List<ItemsBean> items;
        @SerializedName("count")
        private int count;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getCount() {
            return count;
        }

        public static class ItemsBean implements Serializable {
            @SerializedName("itemData")
            private String itemData;

            public String getItemData() {
                return itemData;
            }
        }
    }
}
