/*
 * Response envelope for a list of NewsCFHDataBean items. It holds a status code, a message, a
 * timing value, a reserve string and a data block with condition, count and items.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsCFHListResp {

    /**
     * The JSON keys "code" and "message" land in the short fields rc and me. costTime, reserve and
     * data use their own names as keys.
     */
    @SerializedName("code")
    private int rc;
    @SerializedName("message")
    private String me;
    private int costTime;
    private String reserve;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public static class DataBean {

        private String condition;
        /**
         * count is read on its own, apart from items; nothing here compares it with items.size().
         */
        private int count;
        /**
         * Declared as ArrayList, so Gson builds an ArrayList directly; it is null when the key is
         * missing.
         */
        private ArrayList<NewsCFHDataBean> items;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<NewsCFHDataBean> getItems() {
            return items;
        }

        public void setItems(ArrayList<NewsCFHDataBean> items) {
            this.items = items;
        }
    }
}
