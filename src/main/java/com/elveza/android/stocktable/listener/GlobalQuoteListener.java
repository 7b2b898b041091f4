package com.elveza.android.stocktable.listener;

/**
 * Told when a section header of the global quote list is tapped: the header view's id and the
 * section's type (its index in the list's header order).
 */
public interface GlobalQuoteListener {
    void onTypeClick(int id, int type);
}
