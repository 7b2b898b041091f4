package com.elveza.android.gubainfo.network.bean;

import com.elveza.stock.bean.Stock;

import java.io.Serializable;

/**
 * 图片识别出的股票及其选中状态
 */
public class RecognizeStockWrap implements Serializable {

    private Stock stock;
    private boolean selected;

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
