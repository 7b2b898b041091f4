/*
 * Holds a response of Message, Status and Data, where Data lists ConceptualStockItem entries, and
 * turns those entries into Stock objects for one security code. getCPStockList is the only method
 * with logic; the rest are plain accessors.
 */
package com.elveza.service.guba.bean;

import android.text.TextUtils;

import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConceptualStockReply implements Serializable {

    @SerializedName("Message")
    private String message;

    @SerializedName("Status")
    private int status;

    @SerializedName("Data")
    private List<ConceptualStockItem> data;

    public static int SUCCESS_STATUS = 1;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ConceptualStockItem> getData() {
        return data;
    }

    public void setData(List<ConceptualStockItem> data) {
        this.data = data;
    }

    /**
     * Returns null when postSb is empty or data is null, but an empty list when data is empty, so
     * callers must tell the two apart. An entry is kept only if it is non-null, its security code
     * equals postSb and StockMarketUtil accepts its block code. The output keeps the order of
     * data. For postSb "A" and entries with security codes "A", "B" and "A", at most the first and
     * third yield a Stock.
     */
    public List<Stock> getCPStockList(String postSb) {
        if (TextUtils.isEmpty(postSb) || this.data == null) {
            return null;
        }

        int size = this.data.size();
        if (size == 0) {
            return new ArrayList<Stock>();
        }

		List<Stock> list = new ArrayList<Stock> (size);
        for (int i = 0; i < size; i++) {
            ConceptualStockItem conceptualStockItem = data.get(i);
            if (conceptualStockItem == null || conceptualStockItem.getSecurityCode() == null || !postSb.equals(conceptualStockItem.getSecurityCode())
                    || !StockMarketUtil.isValidBlockCode(conceptualStockItem.getBlockCode()))  {
                continue;
            }

            // Without a block name, look the stock up by its block code
            if (TextUtils.isEmpty(conceptualStockItem.getBlockName())) {
                Stock stock = StockDataBaseHelper.getInstance().getStockByCode(conceptualStockItem.getBlockCode());
                if (stock != null) {
                    list.add(stock);
                }

                continue;
            }

            // A named entry becomes a new Stock from its block code and name without any database
            // lookup.
            list.add(new Stock(conceptualStockItem.getBlockCode(), conceptualStockItem.getBlockName()));
        }

        return list;
    }
}
