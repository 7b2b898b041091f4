/*
 * A LoopJob lifecycle that reports its job alive only while the fragment is attached, not hidden,
 * visible, resumed and has its user-visible hint set, and dead in every other case. The fragment
 * is held weakly, so a collected fragment also reads as dead instead of being kept in memory by
 * the job. The attach and detach hooks do nothing, and the state is computed afresh on every
 * getState call.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.support.v4.app.Fragment;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *      Fragment的生命周期
 * </pre>
 */
public class FragmentLife extends Life {
	/**
	 * Protected so subclasses can apply their own rules to the same weakly held fragment.
	 */
	protected WeakReference<Fragment> fragmentRef;

	public FragmentLife(Fragment fragment) {
		fragmentRef = new WeakReference<>(fragment);
	}

	@Override
	protected void onAttach(LoopJob job) {

	}

	@Override
	protected void onDetach(LoopJob job) {
	}

	@Override
	public State getState(LoopJob job) {
		Fragment fragment = fragmentRef.get();
		if (fragment == null) {
			return State.STATE_DEAD;
		}
		if (fragment.isDetached() || fragment.isHidden() || !fragment.isVisible() || !fragment.isResumed()) {
			return State.STATE_DEAD;
		}
		if (!fragment.getUserVisibleHint()) {
			return State.STATE_DEAD;
		}
		return State.STATE_ALIVE;
	}


	@Override
	public String toString() {
		Fragment fragment = fragmentRef.get();
		String state = "";
		// The fragment's tag and flags are added only while it is still reachable; otherwise just
		// the base string is returned.
		if (fragment != null) {
			state = "[" + fragment.getTag() + "]"
					+ "[isDetached:" + fragment.isDetached()
					+ ", isHidden:" + fragment.isHidden()
					+ ", isVisible:" + fragment.isVisible()
					+ ", isResumed:" + fragment.isResumed()
					+ ", getUserVisibleHint:" + fragment.getUserVisibleHint() + "]";
		}
		return super.toString() + state;
	}
}
