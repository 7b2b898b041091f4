package com.elveza.stock.selfstock.manager;

/**
 * 自选股管理器在另一版本代码里的包名；getInstance() 等都是 index.SelfStockManager 的，只有那一个实例。
 */
public class SelfStockManager extends com.elveza.stock.selfstock.index.SelfStockManager {
    private SelfStockManager() {
    }
}
