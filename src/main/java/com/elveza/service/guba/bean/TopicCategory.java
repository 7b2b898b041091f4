package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 话题分类的返回：re 为这一页的分类，count 为分类总数。
 */
public class TopicCategory {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("count")
    private int count;
    @SerializedName("re")
    private List<Item> itemList;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    /**
     * One category; select marks the one shown, on the client only.
     */
    public static class Item {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        private transient boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
