/*
 * Shows one item of type T with price and unit strings, and receives an action listener.
 */
package com.elveza.android.common.view;

import com.elveza.android.common.fragment.v2.thunder.ThunderTradeActionListener;

public interface TradeDataView<T> {
    void showItem(T data, String limitPrice, String unitAmount, String tradeUnit);

    void onEvent(ThunderTradeActionListener listener);
}
