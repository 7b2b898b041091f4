package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 TabSelfListReq 的请求体，参数在 args 里
 */
public class TabSelfListReq extends NewsBaseReq {
    @SerializedName("args")
    private ListItem args;

    public ListItem getArgs() {
        return args;
    }

    public void setArgs(ListItem args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return "TabSelfListReq{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ListItem {
        @SerializedName("condition")
        private String condition;
        @SerializedName("infoType")
        private int infoType;
        @SerializedName("securities")
        private String securities;
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("fixedTime")
        private boolean fixedTime;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getInfoType() {
            return infoType;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public String getSecurities() {
            return securities;
        }

        public void setSecurities(String securities) {
            this.securities = securities;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public boolean getFixedTime() {
            return fixedTime;
        }

        public void setFixedTime(boolean fixedTime) {
            this.fixedTime = fixedTime;
        }

        @Override
        public String toString() {
            return "ListItem{" + "condition=" + condition + ", infoType=" + infoType + ", securities=" + securities + ", pageSize=" + pageSize + ", fixedTime=" + fixedTime + "}";
        }
    }
}
