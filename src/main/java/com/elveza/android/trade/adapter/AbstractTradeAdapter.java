/*
 * Abstract BaseAdapter subclass that only declares an empty nested marker interface.
 */
package com.elveza.android.trade.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractTradeAdapter extends BaseAdapter {

    public interface AdapterMarker {
    }
}
