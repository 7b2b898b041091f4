package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 HotSearchDataReq 的请求体，参数在 args 里
 */
public class HotSearchDataReq extends NewsBaseReq {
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
        return "HotSearchDataReq{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ArgsBean {
        @SerializedName("num")
        private int num;
        @SerializedName("pageNum")
        private int pageNum;
        @SerializedName("pageSize")
        private int pageSize;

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

        @Override
        public String toString() {
            return "ArgsBean{" + "num=" + num + ", pageNum=" + pageNum + ", pageSize=" + pageSize + "}";
        }
    }
}
