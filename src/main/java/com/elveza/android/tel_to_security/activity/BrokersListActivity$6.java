package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The search results fading out on leaving search: then the search is cleared, the broker list is
 * put back while hidden, and the fake bar's background narrows and the fake bar slides down.
 */
class BrokersListActivity$6 implements Animation.AnimationListener {
	final BrokersListActivity activity;
	final ScaleAnimation scale;
	final TranslateAnimation slide;

	BrokersListActivity$6(BrokersListActivity paramBrokersListActivity, ScaleAnimation paramScaleAnimation,
			TranslateAnimation paramTranslateAnimation) {
		activity = paramBrokersListActivity;
		scale = paramScaleAnimation;
		slide = paramTranslateAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.searchInput.setText("");
		activity.listView.setVisibility(View.INVISIBLE);
		activity.listView.setAdapter(activity.brokerAdapter);
		activity.fakeBgView.startAnimation(scale);
		activity.searchFakeLayout.startAnimation(slide);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
