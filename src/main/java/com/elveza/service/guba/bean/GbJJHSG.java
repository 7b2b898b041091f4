/*
 * Holds a NewAbstract value typed Object, which Gson fills with a generic Map, List or primitive
 * wrapper, and defines GbJJHSGBean with typed fields for a single record.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbJJHSG implements Serializable {

    @SerializedName("NewAbstract")
    private Object NewAbstract;

    public Object getNewAbstract() {
        return NewAbstract;
    }

    public void setNewAbstract(Object NewAbstract) {
        this.NewAbstract = NewAbstract;
    }

    /**
     * A non-static inner class: each instance is tied to an enclosing GbJJHSG, so new needs an
     * outer object, and Java serialization of a bean also writes that outer object.
     */
    public class GbJJHSGBean implements Serializable {

        @SerializedName("TradeDate")
        private String TradeDate;
        @SerializedName("ChangVol")
        private String ChangVol;
        @SerializedName("HoldVol")
        private String HoldVol;
        /**
         * New and SharesRate are doubles that stay 0.0 when absent, while the date and the two
         * volumes stay as text.
         */
        @SerializedName("New")
        private double New;
        @SerializedName("SharesRate")
        private double SharesRate;

        public String getTradeDate() {
            return TradeDate;
        }

        public void setTradeDate(String TradeDate) {
            this.TradeDate = TradeDate;
        }

        public String getChangVol() {
            return ChangVol;
        }

        public void setChangVol(String ChangVol) {
            this.ChangVol = ChangVol;
        }

        public String getHoldVol() {
            return HoldVol;
        }

        public void setHoldVol(String HoldVol) {
            this.HoldVol = HoldVol;
        }

        public double getSharesRate() {
            return SharesRate;
        }

        public void setSharesRate(double SharesRate) {
            this.SharesRate = SharesRate;
        }

        public double getNew() {
            return New;
        }

        public void setNew(double New) {
            this.New = New;
        }
    }

}
