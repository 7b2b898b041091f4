/*
 * Maps a reply that lists high/low point subscriptions through Gson. Each entry is a
 * SubscribeStatus with a market code, stock code, name, update time, two rates and an enabled
 * flag. getSubscribeHLDotStatus finds one entry by a key made from its market and stock codes
 * joined by a comma. A null Data list makes both the count and the lookup act as empty.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 订阅的高低点状态集合
 */
public class SubscribeHLDotStatusGroup implements Serializable {
    @SerializedName("Success")
    private boolean success;// 是否成功
    @SerializedName("Message")
    private String message;// 返回消息
    @SerializedName("Data")
    private List<SubscribeStatus> statusList;
    /**
     * Has no SerializedName, so Gson maps it under its field name uid. Nothing in this class reads
     * it.
     */
    public String uid;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SubscribeStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<SubscribeStatus> statusList) {
        this.statusList = statusList;
    }

    /**
     * Counts list entries and returns 0 when the list is null. Null entries inside the list are
     * still counted.
     */
    public int getSubscribeCount() {
        return (statusList == null) ? 0 : statusList.size();
    }

    public SubscribeStatus getSubscribeHLDotStatus(String stockCodeWithMarketCode) {
        if (StringUtil.isBlank(stockCodeWithMarketCode) || statusList == null) {
            return null;
        }
        SubscribeStatus stockWarnPo = null;
        int size = statusList.size();
        SubscribeStatus warnPo;
        // Builds each entry's key as marketCode + "," + stockCode and returns the first exact
        // match, skipping null entries. Example: marketCode 1 with stockCode "000001" matches the
        // key "1,000001". A null stockCode becomes the text null, so that entry only matches
        // "1,null".
        for (int i = 0; i < size; ++i) {
            warnPo = statusList.get(i);
            if (warnPo != null) {
                if (stockCodeWithMarketCode.equals(warnPo.getMarketCode() + "," + warnPo.getStockCode())) {
                    stockWarnPo = warnPo;
                    break;
                }
            }
        }
        return stockWarnPo;
    }

    /**
     * One subscription as it appears in Data. profitRate, winRate and updateTime stay strings
     * exactly as received, and marketCode is an int that the outer lookup joins into its key.
     */
    public static class SubscribeStatus implements Serializable {

        @SerializedName("MarketCode")
        private int marketCode;
        @SerializedName("StockCode")
        private String stockCode;
        @SerializedName("StockName")
        private String stockName;
        @SerializedName("UpdateTime")
        private String updateTime;
        @SerializedName("ProfitRate")
        private String profitRate;
        @SerializedName("WinRate")
        private String winRate;
        /**
         * A reply without the Enable key leaves this false, the Java default, because Gson only
         * sets the keys that are present.
         */
        @SerializedName("Enable")
        private boolean enable;

        public int getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(int marketCode) {
            this.marketCode = marketCode;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getProfitRate() {
            return profitRate;
        }

        public void setProfitRate(String profitRate) {
            this.profitRate = profitRate;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
