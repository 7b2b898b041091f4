package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 TabHeadlinesReq 的请求体，参数在 args 里
 */
public class TabHeadlinesReq extends NewsBaseReq {
    @SerializedName("args")
    private ArgsBean args;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return "TabHeadlinesReq{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ArgsBean {
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("condition")
        private String condition;
        @SerializedName("num")
        private int num;
        @SerializedName("pageNum")
        private int pageNum;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public String toString() {
            return "ArgsBean{" + "pageSize=" + pageSize + ", condition=" + condition + ", num=" + num + ", pageNum=" + pageNum + "}";
        }
    }
}
