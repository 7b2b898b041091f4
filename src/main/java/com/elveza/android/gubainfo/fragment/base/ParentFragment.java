/*
 * Abstract fragment that stays on EventBus from onCreate to onDestroy and passes GubaNetworkTask
 * and MarketAdEvent to empty hooks that subclasses may override; its root view takes every touch
 * that reaches it.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.event.GubaEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ParentFragment extends BaseFragment implements View.OnTouchListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two subscriber methods below meet EventBus's need for at least one @Subscribe
        // method, so registering works even if a subclass adds none.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask task) {
        onHandleGubaEvent(task);
        // Screens written against the plain GubaEvent hook get the same task there.
        onHandleGubaEvent((GubaEvent) task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeModuleEvent(MarketAdEvent event) {
        onHandleHomeModuleEvent(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //拦截底层传递的点击事件，防止点击事件下穿
        view.setOnTouchListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    public void onHandleGubaEvent(GubaNetworkTask task) {
    }

    public void onHandleGubaEvent(GubaEvent event) {
    }

    public void onHandleHomeModuleEvent(MarketAdEvent event) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks every touch that reaches the root view as handled.
        return true;
    }
}
