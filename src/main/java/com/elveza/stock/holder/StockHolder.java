package com.elveza.stock.holder;

/**
 * 持有当前股票的页面 (同 StockHolder2)
 */
public interface StockHolder extends StockHolder2 {
}
