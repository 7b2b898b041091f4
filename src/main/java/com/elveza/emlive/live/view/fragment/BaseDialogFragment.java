/*
 * Binds a LifecycleBinder to the dialog once its view exists and forwards resume, pause and
 * destroy to it, while timing how long the dialog stays visible. A SessionDataObject created in
 * onCreate gets a start time on resume or when shown again. On pause or hide, the elapsed whole
 * seconds are stored as a string and passed to EventTracker.
 */
package com.elveza.emlive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.emlifecycle_api.LifecycleBinder;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.live.ui.SafeDialogFragment;

/**
 * 所有对话框的基类
 */
public class BaseDialogFragment extends SafeDialogFragment {
    //页面生命周期接口
    public LifecycleBinder sessionTracker = new LifecycleBinder();
    //会话统计数据
    protected SessionDataObject sessionData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionData = new SessionDataObject();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits for the view, so onResume, which runs after onViewCreated, reaches an
        // already bound binder.
        sessionTracker.bind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //Fragment 退出或隐藏了
            sessionData.setSessionStayTime((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000 + "");
            EventTracker.getInstance().trackSession(sessionData);
        } else {
            //Fragment 重新显示了
            sessionData.setSessionSartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sessionTracker.onResume();
        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        sessionTracker.onPause();
        sessionData.setSessionStayTime((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000 + "");
        EventTracker.getInstance().trackSession(sessionData);
    }

    @Override
    public void onDestroy() {
        // The binder is told before super.onDestroy runs.
        sessionTracker.onDestroy();
        super.onDestroy();
    }
}
