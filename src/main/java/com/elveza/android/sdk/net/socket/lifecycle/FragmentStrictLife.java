/*
 * A stricter fragment lifecycle that separates a fragment that is merely not visible from one that
 * is gone: detached, hidden, not resumed or without the user-visible hint still gives dead, but a
 * resumed, unhidden fragment that is not visible gives sleeping.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.support.v4.app.Fragment;

import com.elveza.android.lib.job.jobs.LoopJob;

/**
 * <pre>
 *      更严格的Fragment生命周期，当Fragment由可见变为不可见时，尝试暂停当前请求
 * </pre>
 */
public class FragmentStrictLife extends FragmentLife {

	public FragmentStrictLife(Fragment fragment) {
		super(fragment);
	}

	@Override
	public State getState(LoopJob job) {
		Fragment fragment = fragmentRef.get();
		if (fragment == null) {
			return State.STATE_DEAD;
		}
		// 不可见控制
		if (fragment.isDetached() || fragment.isHidden() || !fragment.isResumed()) {
			return State.STATE_DEAD;
		}
		if (!fragment.getUserVisibleHint()) {
			return State.STATE_DEAD;
		}
		// Checked after all the dead conditions, so any of them takes precedence over sleeping.
		if (!fragment.isVisible()) {
			return State.STATE_SLEEPING;
		}
		return State.STATE_ALIVE;
	}
}
