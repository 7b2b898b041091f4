/*
 * Callback that receives an int and the StockCategory that was selected.
 */
package com.elveza.android.stocktable.listener;

import com.elveza.android.stocktable.bean.StockCategory;

public interface StockCategoryListener {
    void onCategorySelected(int i, StockCategory stockCategory);
}
