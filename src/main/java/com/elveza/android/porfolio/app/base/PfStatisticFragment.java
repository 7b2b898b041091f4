/*
 * Adds statistics reporting on top of the visibility tracking: resume, pause and hidden changes go
 * to a LogEventHelper after the base class has handled them.
 */
package com.elveza.android.porfolio.app.base;

import com.elveza.android.logevent.LogEventHelper;

public class PfStatisticFragment extends PfLifecycleFragment {
    /**
     * Created with the fragment itself and a null second argument when the fragment is
     * constructed.
     */
    private LogEventHelper statisticHelper = new LogEventHelper(this, null);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        statisticHelper.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        statisticHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        statisticHelper.onPause();
    }

}
