/*
 * Pager that can be told to drop its saved state on restore, so its host can choose the starting
 * page itself.
 */
package com.elveza.android.dialog;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.elveza.android.ui.FixedViewPager;

public class DockDealViewPager extends FixedViewPager {
	/**
	 * Defaults to true, which restores state normally.
	 */
	private boolean restoreStateEnabled = true;

	public DockDealViewPager(Context context) {
		super(context);
	}

	public DockDealViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		if (restoreStateEnabled) {
			super.onRestoreInstanceState(parcelable);
		} else {
			// ignore the saved state
			super.onRestoreInstanceState(null);
		}
	}

	/**
	 * Takes effect only if it is set before the view's state is restored.
	 */
	public void setNeedRestoreState(boolean stateEnabled) {
		this.restoreStateEnabled = stateEnabled;
	}

}
