package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The fake search bar sliding back down on leaving search: the real search box and its cancel
 * button hide and the title and the fake bar show at its start; at its end the broker list shows
 * and fades in.
 */
class BrokersListActivity$5 implements Animation.AnimationListener {
	final BrokersListActivity activity;
	final AlphaAnimation fadeIn;

	BrokersListActivity$5(BrokersListActivity paramBrokersListActivity, AlphaAnimation paramAlphaAnimation) {
		activity = paramBrokersListActivity;
		fadeIn = paramAlphaAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		((View) activity.searchInput.getParent()).setVisibility(View.INVISIBLE);
		activity.titleLayout.setVisibility(View.VISIBLE);
		activity.searchFakeLayout.setVisibility(View.VISIBLE);
		activity.fakeBgView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.listView.setVisibility(View.VISIBLE);
		activity.listView.startAnimation(fadeIn);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
