package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The broker list fading back in, last step of leaving search: the page takes the focus from the
 * fake search box, so that the next tap on it enters search again.
 */
class BrokersListActivity$4 implements Animation.AnimationListener {
	final BrokersListActivity activity;

	BrokersListActivity$4(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		((View) activity.titleLayout.getParent()).requestFocus();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
