/*
 * Hot-list fragment for the user search tab: it sends an exposure event tagged "yonghu", reports a
 * card limit of two and uses "user" as its page code.
 */
package com.elveza.android.search.user;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.mix.BaseHotFragment;

public class UserHotFragment extends BaseHotFragment {

    @Override
    public void trackExposure() {
        String locModuleKey = "yonghu";
        Tracking.newEvent("ss.dhl.ryq", (View) null).addParam("LocModuleKey", locModuleKey).send();
    }

    @Override
    protected int getCardLimit() {
       return 2;
    }

    @Override
    protected String getPageCode() {
        return "user";
    }
}
