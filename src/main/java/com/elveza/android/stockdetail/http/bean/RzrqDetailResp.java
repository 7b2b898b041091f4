/*
 * Serializable Gson reply for one stock code's Rz and Rq statuses, margin ratios, balance number,
 * cover rate and rate. The ratio and rate getters replace a missing string with a fallback so
 * callers never get null from them, while the numeric fields fall back to 0.
 */
package com.elveza.android.stockdetail.http.bean;

import com.elveza.android.data.DataFormatter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RzrqDetailResp implements Serializable {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String msg;
    @SerializedName("Data")
    private RzrqDetailData data;

    /**
     * isSuccess is status == 1; getStatus exposes the raw code for telling other values apart.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public RzrqDetailData getData() {
        return data;
    }

    public static class RzrqDetailData implements Serializable {
        @SerializedName("StkCode")
        private String stkCode;

        @SerializedName("RzStatus")
        private int rzStatus;

        @SerializedName("RqStatus")
        private int rqStatus;

        @SerializedName("RzMarginRatio")
        private String rzMarginRatio;

        @SerializedName("RqMarginRatio")
        private String rqMarginRatio;

        /**
         * A missing BalanceNum reads as 0 because Gson leaves the primitive at its default.
         */
        @SerializedName("BalanceNum")
        private long balanceNum;

        @SerializedName("CoverRate")
        private String coverRate;

        @SerializedName("RzRate")
        private String rzRate;

        public String getStkCode() {
            return stkCode;
        }

        public int getRzStatus() {
            return rzStatus;
        }

        public int getRqStatus() {
            return rqStatus;
        }

        /**
         * A null ratio is replaced with DataFormatter.SYMBOL_DASH; an empty string passes through
         * unchanged.
         */
        public String getRzMarginRatio() {
            return rzMarginRatio == null ? DataFormatter.SYMBOL_DASH : rzMarginRatio;
        }

        public String getRqMarginRatio() {
            return rqMarginRatio == null ? DataFormatter.SYMBOL_DASH : rqMarginRatio;
        }

        public long getBalanceNum() {
            return balanceNum;
        }

        public String getCoverRate() {
            return coverRate == null ? DataFormatter.SYMBOL_DASH : coverRate;
        }

        /**
         * Unlike the other getters, a missing RzRate falls back to the fixed text "6.99%" rather
         * than the dash symbol, so the caller cannot tell a server value from the fallback.
         */
        public String getRzRate() {
            return rzRate == null ? "6.99%" : rzRate;
        }
    }
}
