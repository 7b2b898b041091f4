/*
 * Request for a paged futures item list. It carries the request fields inherited from NewsBaseReq
 * plus an args object that holds the futures code, a filter condition, the page number and the
 * page size.
 */
package com.elveza.service.news.bean;

public class QHStockItemListReq extends NewsBaseReq{

    /**
     * Stays null until setArgs is called, and toString handles that case.
     */
    private ListItem args;


    public ListItem getArgs() {
        return args;
    }

    public void setArgs(ListItem args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // A null args prints as a bare "args=". A set args prints its ListItem text in that spot
        // with no "args=" label, e.g. "StockItemListReq{ListItem{...}, method=...". The label says
        // StockItemListReq, not QHStockItemListReq.
        return "StockItemListReq{" +
                (args == null ? "args=" :args.toString()) +
                ", method='" + method + '\'' +
                ", client='" + client + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", clientType='" + clientType + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", reserve='" + reserve + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }

    /**
     * Nested argument object whose fields are plain values with getters and setters.
     */
    public static class ListItem {

        private String futuresCode;
        private String condition;
        /**
         * pageNumber and pageSize are 0 until set, and no range is checked here.
         */
        private int pageNumber;
        private int pageSize;

        public String getFuturesCode() {
            return futuresCode;
        }

        public void setFuturesCode(String futuresCode) {
            this.futuresCode = futuresCode;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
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

        @Override
        public String toString() {
            return "ListItem{" +
                    "futuresCode='" + futuresCode + '\'' +
                    ", condition='" + condition + '\'' +
                    ", pageNumber=" + pageNumber +
                    ", pageSize=" + pageSize +
                    '}';
        }
    }
}
