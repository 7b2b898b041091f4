package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The title sliding down out of sight on entering search: it is gone at the end.
 */
class BrokersListActivity$16 implements Animation.AnimationListener {
	final BrokersListActivity activity;

	BrokersListActivity$16(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.titleLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
