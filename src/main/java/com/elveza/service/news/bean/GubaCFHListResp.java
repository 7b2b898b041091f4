package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 股吧财富号列表的返回：code 为 0 表示成功
 */
public class GubaCFHListResp implements Serializable {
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
        @SerializedName("condition")
        private String condition;
        @SerializedName("totalArticlNum")
        private int totalArticlNum;
        @SerializedName("totalReadNum")
        private int totalReadNum;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getCount() {
            return count;
        }

        public String getCondition() {
            return condition;
        }

        public int getTotalArticlNum() {
            return totalArticlNum;
        }

        public int getTotalReadNum() {
            return totalReadNum;
        }

        public static class ItemsBean implements Serializable {
            @SerializedName("code")
            private String code;
            @SerializedName("name")
            private String name;
            @SerializedName("title")
            private String title;
            @SerializedName("postId")
            private String postId;
            @SerializedName("listImage")
            private String listImage;
            @SerializedName("orderTime")
            private String orderTime;
            @SerializedName("count")
            private int count;
            @SerializedName("itemData")
            private String itemData;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getPostId() {
                return postId;
            }

            public String getListImage() {
                return listImage;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public int getCount() {
                return count;
            }

            public String getItemData() {
                return itemData;
            }
        }
    }
}
