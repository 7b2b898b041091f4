package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 港股新股（待上市、暗盘、已上市）的返回：Status,Message,Data
 */
public class GMHKIpoResp extends BaseMarketResp {

    @SerializedName("Data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private GMHKIpoList beforeIpo;
        private GMHKIpoList darkPool;
        private GMHKIpoList alreadyIpo;

        /**
         * A missing section reads as an empty list, so callers can test getCount() directly.
         */
        public GMHKIpoList getBeforeIpo() {
            return beforeIpo != null ? beforeIpo : new GMHKIpoList();
        }

        public GMHKIpoList getDarkPool() {
            return darkPool != null ? darkPool : new GMHKIpoList();
        }

        public GMHKIpoList getAlreadyIpo() {
            return alreadyIpo != null ? alreadyIpo : new GMHKIpoList();
        }
    }
}
