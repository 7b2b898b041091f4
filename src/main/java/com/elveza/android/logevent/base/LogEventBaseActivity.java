/*
 * Reports page show on every resume and page hide on every pause through a PageEventTracker, and
 * reports a session whenever the tracker invokes its onLeave callback. Subclasses supply user
 * info. getSessionInfo wraps that info in an AppLogSessionInfo, and reportSession hands it to
 * LogEventFacade.recordSession, keyed by the session's user CID.
 */
package com.elveza.android.logevent.base;

import android.support.v4.app.FragmentActivity;

import com.elveza.android.logevent.LogEventFacade;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;

/** Activity的基类，集成页面事件统计和session统计功能 */
public abstract class LogEventBaseActivity extends FragmentActivity {

    // 页面事件跟踪器
    protected PageEventTracker tracker = new PageEventTracker(this, new PageEventTracker.Callback2() {
        @Override
        public void onLeave() {
            reportSession();//上报session
        }
    });

    @Override
    protected void onResume() {
        // The show report is made before the superclass resume runs, while onPause reports the
        // hide only after the superclass pause has run.
        tracker.reportPageShow();//上报页面启动事件
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.reportPageHide();//上报页面停留时间
    }

    /** 子类需要实现此方法 */
    protected abstract EMLogeventUserInfo getUserInfo();

    /** 获取用户信息，session info */
    protected AppLogSessionInfo getSessionInfo() {
        // getUserInfo may return null; AppLogSessionInfo then leaves its user fields at their
        // defaults, so UserCID stays null.
        return new AppLogSessionInfo(getUserInfo());
    }

    private void reportSession() {
        AppLogSessionInfo sessionInfo = getSessionInfo();
        // The default getSessionInfo always returns a new object, so this check only matters for a
        // subclass override that returns null.
        if(sessionInfo != null){
            LogEventFacade.recordSession(sessionInfo.getUserCID(), sessionInfo);
        }
    }
}
