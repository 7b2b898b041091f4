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
            private ItemDataBean itemData;

            public ItemDataBean getItemData() {
                return itemData;
            }

            /**
             * 一条搜索结果: infoType 区分资讯、公告、研报、财富号文章、问答等
             */
            public static class ItemDataBean implements Serializable {
                @SerializedName("infoType")
                private int infoType;
                @SerializedName("code")
                private String code;
                @SerializedName("dataId")
                private String dataId;
                @SerializedName("postId")
                private String postId;
                @SerializedName("title")
                private String title;
                @SerializedName("digest")
                private String digest;
                @SerializedName("source")
                private String source;
                @SerializedName("author")
                private String author;
                @SerializedName("orderTime")
                private String orderTime;
                @SerializedName("count")
                private int count;
                @SerializedName("money")
                private double money;

                public int getInfoType() {
                    return infoType;
                }

                public String getCode() {
                    return code;
                }

                public String getDataId() {
                    return dataId;
                }

                public String getPostId() {
                    return postId;
                }

                public String getTitle() {
                    return title;
                }

                public String getDigest() {
                    return digest;
                }

                public String getSource() {
                    return source;
                }

                public String getAuthor() {
                    return author;
                }

                public String getOrderTime() {
                    return orderTime;
                }

                public int getCount() {
                    return count;
                }

                public double getMoney() {
                    return money;
                }
            }
        }
    }
}
