/*
 * A single shared LoopJob lifecycle that reports alive while the app is in the foreground and dead
 * when it is not or when the foreground check throws. It keeps no per-job state, so one instance
 * serves every job, and its attach and detach hooks do nothing.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.util.Log;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;

public class NetworkLife extends Life {
	private static NetworkLife INSTANCE = new NetworkLife();

	private NetworkLife() {
	}

	public static NetworkLife getInstance() {
		return INSTANCE;
	}

	@Override
	protected void onAttach(LoopJob loopJob) {

	}

	@Override
	protected void onDetach(LoopJob loopJob) {

	}

	@Override
	public State getState(LoopJob job) {
		try {
			if (AppUtil2.isAppInForeground(AppContextHolder.getContext())) {
				return State.STATE_ALIVE;
			}
		} catch (Exception e) {
			// A failing foreground check is logged and falls through to dead.
			Log.e("ActivityLife", "error", e);
		}
		return State.STATE_DEAD;
	}
}
