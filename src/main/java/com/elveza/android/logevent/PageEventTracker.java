/*
 * Reports visibility changes of one Fragment or Activity to LogEventDispatcher, keyed by the hash
 * code of its root view. reportPageShow sends a shown state with the hash codes of views under the
 * root; reportPageHide sends a hidden state and, for an Activity with a callback, may report app
 * exit and call onLeave. onHiddenChanged routes to one or the other. Both report methods swallow
 * every Throwable and do nothing while EventConfig.disabled is set.
 */
package com.elveza.android.logevent;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class PageEventTracker {
	/**
	 * 为 true 时，Activity 隐藏时无条件上报应用退出事件并回调；否则只有应用处于后台时才回调
	 */
	public boolean reportOnExit = false;

	public interface Callback2 {
		void onLeave();
	}

	private Object target; // Fragment or Activity

	/**
	 * True until a reportPageShow call passes the disabled check and runs to the end without
	 * throwing; it selects the test isFragmentVisible applies.
	 */
	private boolean useAddedCheck;
	private Callback2 callback;

	public PageEventTracker(Object target, Callback2 callback) {
		this.target = target;
		this.callback = callback;
		this.useAddedCheck = true;
	}

	public void reportPageShow() {
		try {
			if (EventConfig.disabled) return;

			if (target instanceof Fragment) {
				Fragment fragment = (Fragment) target;
				View v = fragment.getView();
				if (v != null) {
				    boolean isVisible = isFragmentVisible(fragment);

                    // The first value says whether the fragment counts as visible; a Fragment
                    // passes its host Activity's class name as the second name, while an Activity
                    // passes its own name twice and always true.
                    LogEventDispatcher.sendPageState(isVisible, v.hashCode(), fragment
                            .getClass().getSimpleName(), fragment
                            .getActivity().getClass().getSimpleName(),
                            LogEventDispatcher.getViewHashCodes(v));
				}
			} else if (target instanceof Activity){
				Activity activity = (Activity) target;
                View v = activity.getWindow().getDecorView();
                if (v != null) {
                    LogEventDispatcher
                            .sendPageState(true, v.hashCode(), activity.getClass()
                                            .getSimpleName(),
                                    activity.getClass().getSimpleName(),
                                    LogEventDispatcher.getViewHashCodes(v));
                }
			}
			
			useAddedCheck = false;
		} catch (Throwable e) {
			// do nothing
		}
	}

	public void reportPageHide() {
		try {
	        if (EventConfig.disabled) return;

            if (target instanceof Fragment) {
                Fragment fragment = (Fragment) target;
                if (fragment.getView() != null) {
                    // The first value is false for a Fragment and true for an Activity.
                    LogEventDispatcher.sendActivityState(false, fragment.getView()
                            .hashCode());
                }
            } else if (target instanceof Activity){
                Activity activity = (Activity) target;
                if (activity.getWindow().getDecorView() != null) {
                    LogEventDispatcher.sendActivityState(true, activity.getWindow()
                            .getDecorView().hashCode());
                }
            }
            
            //如果该页面是Activity，那么则判断是否需要退出
            if (target instanceof Activity && callback != null) {
                // With reportOnExit set, the exit event is sent and onLeave runs on every Activity
                // hide; otherwise onLeave runs only when the dispatcher reports the app as in
                // background, and no exit event is sent.
                if (LogEventDispatcher.isAppBackground(LogEventDispatcher.getAppContext()) || reportOnExit) {
                    if (reportOnExit) {
                        LogEventDispatcher.sendAppExit();
                    } 
                    
                    callback.onLeave();
                }
            }			
		} catch (Throwable e) {
			// do nothing
		}
	}

	public void onHiddenChanged(boolean hidden) {
		LogEventLogger.logError(EventConfig.logTag, target.getClass().getSimpleName() + " PageEvent onHiddenChanged:" + hidden);

		if (hidden) {
			reportPageHide();
		} else {
			reportPageShow();
		}
	}

	/**
	 * Before the first completed show, a fragment counts as visible when added and not hidden;
	 * afterwards Fragment.isVisible is used, which also checks its view.
	 */
	private boolean isFragmentVisible(Fragment fragment) {
		if (useAddedCheck) {
			return fragment.isAdded() && !fragment.isHidden();
		} else {
			return fragment.isVisible();
		}
	}

}
