/*
 * Base for bottom-tab trade fragments; it gives subclasses an empty AdapterMarker instance to pass
 * to adapters.
 */
package com.elveza.android.trade.fragment;

import com.elveza.android.trade.adapter.AbstractTradeAdapter;

public class TradeTabBottomBaseFragment extends TradeBaseFragment {

    /**
     * 侦听内部adapter
     */
    protected AbstractTradeAdapter.AdapterMarker tabAdapterListener = new AbstractTradeAdapter.AdapterMarker() {
    };

}
