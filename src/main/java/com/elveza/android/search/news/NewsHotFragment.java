package com.elveza.android.search.news;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.mix.BaseHotFragment;

/**
 * Hot-search page of the news tab: at most 4 cards, page code "info", and exposure tracked without
 * a view.
 */
public class NewsHotFragment extends BaseHotFragment {

    @Override
    protected int getCardLimit() {
        return 4;
    }

    @Override
    protected String getPageCode() {
        return "info";
    }

    @Override
    public void trackExposure() {
        Tracking.newEvent("ss.dhl.ryq", (View) null).put("LocModuleKey", "zixun").send();
    }
}
