/*
 * Reports page show on resume and page hide on pause through this fragment's own PageEventTracker,
 * and forwards every hidden-state change to that tracker.
 */
package com.elveza.android.logevent.base;

import android.support.v4.app.Fragment;

import com.elveza.android.logevent.PageEventTracker;

/** Fragment的基类，集成页面事件统计功能 */
public class LogEventBaseFragment extends Fragment {

    /**
     * No callback is given here, so nothing in this class reports a session when the page is left.
     */
    private PageEventTracker tracker = new PageEventTracker(this, null);

    @Override
    public void onResume() {
        super.onResume();
        tracker.reportPageShow();//上报页面启动事件
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.reportPageHide();//上报页面停留时间
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tracker.onHiddenChanged(hidden);
    }
}
