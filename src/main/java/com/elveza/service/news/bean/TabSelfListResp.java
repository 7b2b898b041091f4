package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 自选资讯列表的返回：rc 为 0 表示成功
 */
public class TabSelfListResp implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("data")
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public DataBean getDataBean() {
        return data;
    }

    public static class DataBean implements Serializable {
        @SerializedName("tabSelfList")
        private List<TabSelfListItem> tabSelfList;
        @SerializedName("count")
        private int count;
        @SerializedName("condition")
        private String condition;

        public List<TabSelfListItem> getTabSelfList() {
            return tabSelfList;
        }

        public int getCount() {
            return count;
        }

        public String getCondition() {
            return condition;
        }
    }
}
