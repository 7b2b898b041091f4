/*
 * Wraps the list of per-stock alert settings and lets callers find or delete the entry for one
 * stock key. A null list behaves as empty.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class StockWarnGroupPo implements Serializable {

    private List<StockWarnPo> settings;

    public List<StockWarnPo> getSettings() {
        return settings;
    }

    public void setSettings(List<StockWarnPo> settings) {
        this.settings = settings;
    }

    public int getSize() {
        return (settings == null) ? 0 : settings.size();
    }

    public StockWarnPo getStockWarnPo(String stockCodeWithMarketCode) {
        if (StringUtil.isBlank(stockCodeWithMarketCode) || settings == null) {
            return null;
        }
        StockWarnPo stockWarnPo = null;
        int size = settings.size();
        StockWarnPo warnPo;
        // Linear scan that returns the first entry whose stock equals the key exactly. Null
        // entries and entries without a stock are skipped.
        for (int i = 0; i < size; ++i) {
            warnPo = settings.get(i);
            if (warnPo != null && warnPo.getStock() != null) {
                if (stockCodeWithMarketCode.equals(warnPo.getStock())) {
                    stockWarnPo = warnPo;
                    break;
                }
            }
        }
        return stockWarnPo;
    }

    public void delStockWarnPo(String stockCodeWithMarketCode) {
        StockWarnPo stockWarnPo = getStockWarnPo(stockCodeWithMarketCode);
        if (stockWarnPo != null) {
            // Removes only the first matching entry, so a duplicated key leaves the later copies
            // in place. The list must support removal.
            settings.remove(stockWarnPo);
        }
    }
}
