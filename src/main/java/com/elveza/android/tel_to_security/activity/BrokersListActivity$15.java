package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The broker list fading out on entering search: it stays hidden until search results come.
 */
class BrokersListActivity$15 implements Animation.AnimationListener {
	final BrokersListActivity activity;

	BrokersListActivity$15(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.listView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
