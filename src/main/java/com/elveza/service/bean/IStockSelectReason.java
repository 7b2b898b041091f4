package com.elveza.service.bean;

import android.util.SparseArray;

/**
 * 带选股理由的股票：代码与按序号排列的观点（题材）
 */
public interface IStockSelectReason {
    String getSecuCode();

    SparseArray<RelevantStock.MainPoint> getMainPointMap();
}
