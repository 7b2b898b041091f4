package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯接口 StockItemListReq 的请求体，参数在 args 里
 */
public class StockItemListReq extends NewsBaseReq {
    @SerializedName("args")
    private ListItem args;
    @SerializedName("compress")
    private int compress;
    @SerializedName("version")
    private int version;

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ListItem getArgs() {
        return args;
    }

    public void setArgs(ListItem args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return "StockItemListReq{args=" + args + ", method='" + method + "', timeStamp=" + timeStamp + "}";
    }

    public static class ListItem {
        @SerializedName("securityCode")
        private String securityCode;
        @SerializedName("market")
        private String market;
        @SerializedName("pageNumber")
        private int pageNumber;
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("condition")
        private String condition;
        @SerializedName("futuresCode")
        private String futuresCode;

        public String getSecurityCode() {
            return securityCode;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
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

        public String getFuturesCode() {
            return futuresCode;
        }

        public void setFuturesCode(String futuresCode) {
            this.futuresCode = futuresCode;
        }

        @Override
        public String toString() {
            return "ListItem{" + "securityCode=" + securityCode + ", market=" + market + ", pageNumber=" + pageNumber + ", pageSize=" + pageSize + ", condition=" + condition + ", futuresCode=" + futuresCode + "}";
        }
    }
}
