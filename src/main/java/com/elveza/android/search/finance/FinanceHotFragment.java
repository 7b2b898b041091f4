/*
 * Sets up the shared hot-list fragment for the finance page: its page code, a limit of seven
 * cards, and an exposure event tagged with its module key.
 */
package com.elveza.android.search.finance;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.mix.BaseHotFragment;

public class FinanceHotFragment extends BaseHotFragment {
    @Override
    public void trackExposure() {
        Tracking.newEvent("ss.dhl.ryq", (View) null).put("LocModuleKey", "licai").send();
    }

    @Override
    protected String getPageCode() {
        return "finance";
    }

    @Override
    protected int getCardLimit() {
        return 7;
    }
}
