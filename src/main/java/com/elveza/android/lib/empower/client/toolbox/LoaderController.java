/*
 * Controls a loading/error overlay found by id in an activity's window. There are three states:
 * loading shows a pulsing indicator, error shows the error view, and hidden removes the overlay.
 * Tapping the overlay calls the retry listener only while in the error state. Each view lookup may
 * find nothing, and missing views are skipped. The controller starts in the loading state.
 */
package com.elveza.android.lib.empower.client.toolbox;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.elveza.android.lib.empower.client.R;

public class LoaderController
{
	/**
	 * applyState treats any value other than these three like STATE_LOADING.
	 */
	public static final int STATE_LOADING = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_HIDDEN = 3;

	public interface OnRetryListener
	{
		void onRetry();
	}

	private final View loaderView;
	private final View indicatorView;
	private final View loadingView;
	private final View errorView;

	private int state;
	private OnRetryListener retryListener;

	/**
	 * The views are looked up once, here, so the activity's content view must already be set.
	 * Otherwise every view is null and the controller does nothing.
	 */
	public static LoaderController attach(Activity activity)
	{
		View decorView = activity.getWindow().getDecorView();
		return new LoaderController(decorView);
	}

	private LoaderController(View root)
	{
		loaderView = root.findViewById(R.id.loader);
		indicatorView = root.findViewById(R.id.loader_indicator);
		loadingView = root.findViewById(R.id.loader_indicator_loading);
		errorView = root.findViewById(R.id.loader_indicator_error);
		if (loaderView != null)
		{
			loaderView.setOnClickListener(new RetryClickListener());
		}
		// The initial state is applied directly because the field starts at 0. A later
		// setState(STATE_LOADING) is then a no-op.
		applyState(STATE_LOADING);
	}

	public void setState(int nextState)
	{
		// Repeating the current state does nothing, so the pulse animation is not restarted.
		if (state != nextState)
		{
			applyState(nextState);
		}
	}

	public void setErrorText(@StringRes int text)
	{
		if (errorView instanceof TextView)
		{
			((TextView) errorView).setText(text);
		}
	}

	public void setRetryListener(OnRetryListener l)
	{
		retryListener = l;
	}

	private void applyState(int nextState)
	{
		state = nextState;

		switch (nextState)
		{
			case STATE_ERROR:
				setVisible(loaderView, true);
				setVisible(loadingView, false);
				setVisible(errorView, true);
				break;
			case STATE_HIDDEN:
				// Hidden only hides the outer view. The inner views keep their last visibility
				// until the next state change.
				setVisible(loaderView, false);
				break;
			case STATE_LOADING:
			default:
				setVisible(loaderView, true);
				setVisible(loadingView, true);
				setVisible(errorView, false);
				break;
		}

		if (indicatorView != null)
		{
			if (nextState == STATE_LOADING)
			{
				// The indicator fades from alpha 1.0 to 0.4 over 2000 ms and back again, forever,
				// so one full pulse takes 4 seconds.
				Animation anim = new AlphaAnimation(1.0f, 0.4f);
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
				anim.setDuration(2000);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(Animation.INFINITE);
				indicatorView.startAnimation(anim);
			}
			else
			{
				// Error and hidden both stop the pulse.
				indicatorView.clearAnimation();
			}
		}
	}

	private static void setVisible(View view, boolean visible)
	{
		if (view != null)
		{
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private class RetryClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Taps during loading or hidden are ignored, so only a failed attempt can trigger a
			// retry.
			if (v == loaderView
				&& retryListener != null
				&& state == STATE_ERROR)
			{
				retryListener.onRetry();
			}
		}
	}
}
