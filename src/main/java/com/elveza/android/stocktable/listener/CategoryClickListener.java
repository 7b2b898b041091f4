package com.elveza.android.stocktable.listener;

import com.elveza.android.stocktable.bean.StockCategory;

/**
 * Told when a category of the market category grid is tapped.
 */
public interface CategoryClickListener {
    void onCategoryClick(StockCategory category);
}
