/*
 * Sets up the "all" hot page with at most six items per segment and sends its own exposure event
 * when trackExposure is called.
 */
package com.elveza.android.search.mix;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;

public class MixHotFragment extends BaseHotFragment {

    @Override
    public void trackExposure(){
        Tracking.newEvent("ss.dhl.ryq", (View) null)
                .addParam("LocModuleKey", "zonghe")
                .send();
    }

    @Override
    protected int getCardLimit() {
        return 6;
    }

    @Override
    protected String getPageCode() {
        return "all";
    }
}
