/*
 * Wraps a StockInfo quote together with the watch-list record of when and at what price the stock
 * was added, and derives the return since adding. Whenever the quote or the operate record is
 * replaced, setAddPrice and then setIncome run again in that order, because income needs the add
 * price. Keys 22 to 24 are answered here, and every other positive key is passed on to StockInfo.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.DataFormatter;
import android.text.TextUtils;
import com.elveza.stock.selfstock.bean.StockOperateInfo;

public class SelfStockInfo {

    private StockInfo stockInfo;
    private StockOperateInfo operateInfo;

    /**
     * 当前添加到自选股里的股票价格。收益＝（现价-添加价格）*100/添加价格
     */
    private double addSelfPrice;
    /** 收益率 */
    private double income;
    /** 自选股里，股票添加时的价格 */
    private String displayAddSelfPrice;
    /** 收益率 */
    private String displayIncome;

    // Constructors
    public SelfStockInfo(StockInfo stockInfo, StockOperateInfo operateInfo) {
        this.stockInfo = stockInfo;
        // Dashes are only defaults; setOperateInfo below recomputes both at once.
        this.displayAddSelfPrice = DataFormatter.SYMBOL_DASH;
        this.displayIncome = DataFormatter.SYMBOL_DASH;
        setOperateInfo(operateInfo);
    }

    public String getCodeWithMarket() {
        return stockInfo == null ? "" : stockInfo.getCodeWithMarket();
    }

    public String getName() {
        return stockInfo.getName();
    }

    public Stock getStock() {
        return stockInfo == null ? null : stockInfo.getStock();
    }

    public void setStockInfo(StockInfo stockInfo) {
        // A null quote is ignored, which keeps the previous quote and its derived values.
        if (stockInfo == null) {
            return;
        }
        this.stockInfo = stockInfo;
        setAddPrice();
        setIncome();
    }

    public StockInfo getStockInfo() {
        return this.stockInfo;
    }

    public StockOperateInfo getOperateInfo() {
        return operateInfo;
    }

    public void setOperateInfo(StockOperateInfo operateInfo) {
        this.operateInfo = operateInfo;
        setAddPrice();
        setIncome();
    }

    public String getDisplayAddDate() {
        return operateInfo == null ? DataFormatter.SYMBOL_DASH : operateInfo.getDisplayAddDate();
    }

    public long getAddDateValue() {
        return operateInfo == null ? 0 : operateInfo.getAddDateValue();
    }

    public void setAddPrice() {
        this.addSelfPrice = 0;
        if (this.operateInfo != null) {
            // The add price is parsed from the operate record's display text. Unparsable text
            // gives -1, which, like 0, is clamped to 0, so a dash is shown.
            double operatePrice = parseDouble(operateInfo.getDisplayAddPrice());
            addSelfPrice = (operatePrice > 0 ? operatePrice : 0);
        }
        boolean flagValue = (this.addSelfPrice <= 0 || stockInfo == null);
        if (flagValue) {
            this.displayAddSelfPrice = DataFormatter.SYMBOL_DASH;
        } else {
            // 股票价格
            this.displayAddSelfPrice = stockInfo.getDecimalNum() == 0 ? String.valueOf(addSelfPrice) : StockInfo.getDisplayValue(stockInfo.getLastSale(), addSelfPrice, stockInfo.getDecimalNum(), false);
        }
    }

    public void setIncome() {
        boolean flagValue = (this.addSelfPrice <= 0 || stockInfo == null);
        if (flagValue) {
            // Without an add price or a stock, income and displayIncome are cleared.
            this.income = 0;
            this.displayIncome = DataFormatter.SYMBOL_DASH;
            return;
        } else {
            // Falls back to yesterday's close when the latest price is not positive.
            double price = (stockInfo.getLastSale() > 0) ? stockInfo.getLastSale() : stockInfo.getYesterdayClosePrice();
            if (price <= 0) {
                // When neither price is positive, the previous income and its text are left
                // unchanged.
                return;
            }
            // Example: an add price of 10.00 and a price of 11.00 give (11 - 10) * 100 / 10 = 10,
            // a 10 percent return.
            this.income = (price - addSelfPrice) * 100 / addSelfPrice;
            // 以2位小数显示，所以位数参数设为2。
            this.displayIncome = StockInfo.getDisplayValue(price, this.income, 2, true);
        }
    }

    public double getValue(int key) {
        // Keys of zero or below, or a missing quote, give 0.
        if (key <= 0 || stockInfo == null) {
            return 0;
        }
        // 22:添加日期
        if (key == 22) {
            return getAddDateValue();
        }

        // 23:添加价格，24:收益率
        if (key == 23) {
            return addSelfPrice;
        } else if (key == 24) {
            return income;
        }
        return stockInfo.getValue(key);
    }

    public String getDisplayValue(int key) {
        if (key <= 0 || stockInfo == null) {
            return "";
        }
        // 22:添加日期
        if (key == 22) {
            return getDisplayAddDate();
        }

        // 23:添加价格，24:收益率
        if (key == 23) {
            return this.displayAddSelfPrice;
        } else if (key == 24) {
            return this.displayIncome;
        }

        return stockInfo.getDisplayValue(key);
    }

    private static double parseDouble(String str) {
        // Empty text gives 0 and unparsable text gives -1; setAddPrice treats both as no add
        // price.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        double value = -1;
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {

        }
        return value;
    }
}
