/*
 * Keeps an activation flag, true by default, which subclasses that override setActive update by
 * calling super.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import com.elveza.android.base.EmBaseFragment;

public abstract class QuoteTabBaseFragment extends EmBaseFragment implements ActivableFragment {
    private boolean active = true;

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
