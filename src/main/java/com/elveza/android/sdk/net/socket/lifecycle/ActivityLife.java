package com.elveza.android.sdk.net.socket.lifecycle;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Build;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *      Activity的生命周期
 * </pre>
 * The job lives while its activity is in use: it dies when the activity is collected, finishing or
 * destroyed, and when the activity pauses after this life was made (a screen starts its polling
 * again when it resumes, as {@link FragmentLife} does for fragments).
 */
public class ActivityLife extends Life {

	/**
	 * Held weakly so a pending job never keeps the activity alive.
	 */
	private final WeakReference<Activity> activityRef;

	private volatile boolean paused;

	public ActivityLife(Activity activity) {
		activityRef = new WeakReference<>(activity);
		if (activity instanceof LifecycleOwner) {
			final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
			lifecycle.addObserver(new GenericLifecycleObserver() {
				@Override
				public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
					if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
						paused = true;
						lifecycle.removeObserver(this);
					}
				}
			});
		}
	}

	@Override
	public State getState(LoopJob job) {
		Activity activity = activityRef.get();
		if (activity == null || activity.isFinishing() || paused) {
			return State.STATE_DEAD;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
			return State.STATE_DEAD;
		}
		return State.STATE_ALIVE;
	}

	@Override
	public String toString() {
		Activity activity = activityRef.get();
		String state = "";
		if (activity != null) {
			state = "[" + activity.getClass().getSimpleName() + "]"
					+ "[isFinishing:" + activity.isFinishing() + ", paused:" + paused + "]";
		}
		return super.toString() + state;
	}
}
