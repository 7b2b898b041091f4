package com.elveza.emlive.base;

import android.support.v4.app.Fragment;

import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;

/**
 * The live module's fragment: times how long the page is shown (the subclass names the page in
 * sessionTracker) and hands each visit to the EventTracker.
 */
public abstract class BaseFragment extends Fragment {

    protected SessionDataObject sessionTracker = new SessionDataObject();

    @Override
    public void onResume() {
        super.onResume();
        sessionTracker.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        sessionTracker.setSessionStayTime((System.currentTimeMillis() - sessionTracker.getSessionSartTime()) / 1000 + "");
        EventTracker.getInstance().trackSession(sessionTracker);
    }
}
