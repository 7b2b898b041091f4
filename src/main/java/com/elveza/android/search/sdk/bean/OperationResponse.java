/*
 * Gson target for the operation reply. SearchApiImpl treats code 0 as success and passes result on
 * unchanged; for any other code it forwards code and msg. The result keys search, spots, stock,
 * fund and user match the OperationType names, and a list is null whenever its key is absent.
 */
package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperationResponse {

    /**
     * Any nonzero value reaches the caller as the error code, together with msg.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("result")
    private OperationResultData result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public OperationResultData getResult() {
        return result;
    }

    public static class OperationResultData {

        @SerializedName("search")
        private List<HotSearchBean2> search;

        @SerializedName("spots")
        private List<HotSpotItem> spots;

        @SerializedName("stock")
        private List<HotStockItem2> stock;

        @SerializedName("fund")
        private List<SearchItem> fund;

        @SerializedName("user")
        private List<UserInfo2> user;

        public List<HotSearchBean2> getSearch() {
            return search;
        }

        public List<HotSpotItem> getSpots() {
            return spots;
        }

        public List<HotStockItem2> getStock() {
            return stock;
        }

        public List<SearchItem> getFund() {
            return fund;
        }

        public List<UserInfo2> getUser() {
            return user;
        }
    }

}
