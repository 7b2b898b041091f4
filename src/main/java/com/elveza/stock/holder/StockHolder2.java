/*
 * Lets any holder that wraps a stock hand back its Stock.
 */
package com.elveza.stock.holder;

import com.elveza.stock.bean.Stock;

/**
 * 包裹股票的数据持有者
 */
public interface StockHolder2 {
    Stock getStock();
}
