package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 SearchDataReq 的请求体，参数在 args 里
 */
public class SearchDataReq extends NewsBaseReq {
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
        return "SearchDataReq{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ArgsBean {
        @SerializedName("question")
        private String question;
        @SerializedName("num")
        private int num;
        @SerializedName("pageNum")
        private int pageNum;
        @SerializedName("pageSize")
        private int pageSize;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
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

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public String toString() {
            return "ArgsBean{" + "question=" + question + ", num=" + num + ", pageNum=" + pageNum + ", pageSize=" + pageSize + "}";
        }
    }
}
