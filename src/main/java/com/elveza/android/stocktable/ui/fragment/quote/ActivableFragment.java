package com.elveza.android.stocktable.ui.fragment.quote;

/**
 * A page of a tab container that loads and refreshes its data only while it is the active
 * (shown) page. The container activates the page it shows and deactivates the one it leaves.
 */
public interface ActivableFragment {
    void setActive(boolean active);

    boolean isActive();
}
