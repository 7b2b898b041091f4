package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 SearchNewsReq 的请求体，参数在 args 里
 */
public class SearchNewsReq extends NewsBaseReq {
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
        return "SearchNewsReq{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ArgsBean {
        @SerializedName("uid")
        private String uid;
        @SerializedName("searchCondition")
        private String searchCondition;
        @SerializedName("infoType")
        private int infoType;
        @SerializedName("pageNum")
        private String pageNum;
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("hightLight")
        private HightLightBean hightLight;
        @SerializedName("num")
        private int num;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSearchCondition() {
            return searchCondition;
        }

        public void setSearchCondition(String searchCondition) {
            this.searchCondition = searchCondition;
        }

        public int getInfoType() {
            return infoType;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public String getPageNum() {
            return pageNum;
        }

        public void setPageNum(String pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public HightLightBean getHightLight() {
            return hightLight;
        }

        public void setHightLight(HightLightBean hightLight) {
            this.hightLight = hightLight;
        }

        /**
         * 搜索词命中处的高亮: 命中文字前后加上的标签
         */
        public static class HightLightBean {
            @SerializedName("preTag")
            private String preTag;
            @SerializedName("postTag")
            private String postTag;

            public String getPreTag() {
                return preTag;
            }

            public void setPreTag(String preTag) {
                this.preTag = preTag;
            }

            public String getPostTag() {
                return postTag;
            }

            public void setPostTag(String postTag) {
                this.postTag = postTag;
            }

            @Override
            public String toString() {
                return "HightLightBean{preTag='" + preTag + "', postTag='" + postTag + "'}";
            }
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public String toString() {
            return "ArgsBean{" + "uid=" + uid + ", searchCondition=" + searchCondition + ", infoType=" + infoType + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", hightLight=" + hightLight + ", num=" + num + "}";
        }
    }
}
