/*
 * Gson-mapped reply carrying a list of items, each with code, tax rate, discount and purchase
 * start as strings.
 */
package com.elveza.android.stockdetail.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaxDiscountListResp {
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private List<TaxDiscountItem> data;

    /**
     * Status 1 is success; getData may still be null or empty and needs its own check.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public List<TaxDiscountItem> getData() {
        return data;
    }

    /**
     * All fields are the raw strings from the JSON, so no number or date parsing happens here and
     * missing fields read as null.
     */
    public static class TaxDiscountItem {
        @SerializedName("Code")
        private String code;
        @SerializedName("TaxRate")
        private String taxRate;
        @SerializedName("Discount")
        private String discount;
        @SerializedName("PurchaseStart")
        private String purchaseStart;

        public String getCode() {
            return code;
        }

        public String getTaxRate() {
            return taxRate;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPurchaseStart() {
            return purchaseStart;
        }
    }
}
