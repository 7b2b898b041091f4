package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 热搜资讯的返回：code 为 0 表示成功
 */
public class HotSearchNewsResp implements Serializable {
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
        @SerializedName("cacheExpire")
        private int cacheExpire;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getCacheExpire() {
            return cacheExpire;
        }

        public static class ItemsBean implements Serializable {
            @SerializedName("hotWord")
            private String hotWord;

            public String getHotWord() {
                return hotWord;
            }
        }
    }
}
