/*
 * Static post checks that delegate to the StockDataBaseHelper singleton.
 */
package com.elveza.android.gubainfo.util;

import com.elveza.stock.stockquery.StockDataBaseHelper;

public class PostUtil
{
  public static final boolean isValidStockNumber(String text, int maxCount)
  {
    // Passes when the counted stocks equal maxCount; only a count above it fails.
    return StockDataBaseHelper.getInstance().calValidStock(text) <= maxCount;
  }
  
  public static final boolean isValidGubaContent(String content)
  {
    return StockDataBaseHelper.getInstance().isValidGubaContent(content);
  }
}
