package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 Tab7x24Req 的请求体，参数在 args 里
 */
public class Tab7x24Req extends NewsBaseReq {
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
        return "Tab7x24Req{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ArgsBean {
        @SerializedName("num")
        private int num;
        @SerializedName("pageNum")
        private int pageNum;
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("condition")
        private String condition;
        @SerializedName("h24ColumnCode")
        private String h24ColumnCode;
        @SerializedName("isContainReport")
        private boolean isContainReport;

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

        public String getH24ColumnCode() {
            return h24ColumnCode;
        }

        public void setH24ColumnCode(String h24ColumnCode) {
            this.h24ColumnCode = h24ColumnCode;
        }

        public boolean getIsContainReport() {
            return isContainReport;
        }

        public void setIsContainReport(boolean isContainReport) {
            this.isContainReport = isContainReport;
        }

        @Override
        public String toString() {
            return "ArgsBean{" + "num=" + num + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", condition=" + condition + ", h24ColumnCode=" + h24ColumnCode + ", isContainReport=" + isContainReport + "}";
        }
    }
}
