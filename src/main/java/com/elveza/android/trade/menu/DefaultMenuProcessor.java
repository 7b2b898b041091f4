/*
 * Menu processor configured with only the base hidden-item filter.
 */
package com.elveza.android.trade.menu;

public class DefaultMenuProcessor extends TradeMenuProcessor{

    public DefaultMenuProcessor() {
        super();
        addFilter(hiddenItemFilter);
    }
}
