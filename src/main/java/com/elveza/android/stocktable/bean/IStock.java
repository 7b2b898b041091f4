package com.elveza.android.stocktable.bean;

/**
 * A row of a stock list: the stock's code with its market prefix and its name.
 */
public interface IStock {
    String getCodeWithMarket();

    String getName();
}
