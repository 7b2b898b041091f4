package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The title sliding back in on leaving search: it shows again from the start of the slide.
 */
class BrokersListActivity$3 implements Animation.AnimationListener {
	final BrokersListActivity activity;

	BrokersListActivity$3(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.titleLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
