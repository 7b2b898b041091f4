/*
 * Gson-mapped report header response: Status and Message through annotations, and Data holding a
 * rank list and a profit list. Its RankBean carries a Count field and no Reduce, unlike the rank
 * row in the HK header response. Each ProfitBean row pairs a Year with EPS and PE values.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockItemReportHeaderResp {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    /**
     * Has no annotation, so the JSON key Data is matched through the capitalized field name
     * itself.
     */
    private DataBean Data;

    public static class DataBean {
        /**
         * Gson fills Rank and Profit from keys of the same names. Either stays null when its key
         * is absent.
         */
        private List<RankBean> Rank;
        private List<ProfitBean> Profit;

        public List<RankBean> getRank() {
            return Rank;
        }

        public void setRank(List<RankBean> rankBeen) {
            this.Rank = rankBeen;
        }

        public List<ProfitBean> getProfit() {
            return Profit;
        }

        public void setProfit(List<ProfitBean> profitBeen) {
            this.Profit = profitBeen;
        }

        /**
         * Count is read as sent. It is not derived from Buy, Hold, Stay and Sell.
         */
        public static class RankBean {
            private String Period;
            private String Level;
            private int Buy;
            private int Hold;
            private int Stay;
            private int Sell;
            private int Count;

            public String getPeriod() {
                return Period;
            }

            /**
             * The parameter shadows the field, so this. is required. Without it the parameter
             * would be assigned to itself and the field would never change.
             */
            public void setPeriod(String Period) {
                this.Period = Period;
            }

            public String getLevel() {
                return Level;
            }

            public void setLevel(String Level) {
                this.Level = Level;
            }

            public int getBuy() {
                return Buy;
            }

            public void setBuy(int Buy) {
                this.Buy = Buy;
            }

            public int getHold() {
                return Hold;
            }

            public void setHold(int Hold) {
                this.Hold = Hold;
            }

            public int getStay() {
                return Stay;
            }

            public void setStay(int Stay) {
                this.Stay = Stay;
            }

            public int getSell() {
                return Sell;
            }

            public void setSell(int Sell) {
                this.Sell = Sell;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }
        }

        public static class ProfitBean {
            private int Year;
            /**
             * EPS and PE are doubles that stay 0.0 when their key is missing.
             */
            private double EPS;
            private double PE;

            public int getYear() {
                return Year;
            }

            public void setYear(int Year) {
                this.Year = Year;
            }

            public double getEPS() {
                return EPS;
            }

            public void setEPS(double EPS) {
                this.EPS = EPS;
            }

            public double getPE() {
                return PE;
            }

            public void setPE(double PE) {
                this.PE = PE;
            }
        }
    }

    /**
     * Status and message are exposed as getRc and getMe, as in the other response beans here.
     */
    public int getRc() {
        return status;
    }

    public void setRc(int status) {
        this.status = status;
    }

    public String getMe() {
        return message;
    }

    public void setMe(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }
}
