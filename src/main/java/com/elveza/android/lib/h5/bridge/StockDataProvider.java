package com.elveza.android.lib.h5.bridge;

/**
 * 同{@link com.elveza.android.lib.h5.delegate.StockDataProvider}
 */
public interface StockDataProvider extends com.elveza.android.lib.h5.delegate.StockDataProvider {
}
