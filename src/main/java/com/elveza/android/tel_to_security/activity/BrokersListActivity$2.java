package com.elveza.android.tel_to_security.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

/**
 * End of entering search: the fake search bar has slid up over the title, so the title and the
 * fake bar give way to the real search box (focused, with the keyboard) and its cancel button.
 */
class BrokersListActivity$2 implements Animation.AnimationListener {
	final BrokersListActivity activity;

	BrokersListActivity$2(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.titleLayout.setVisibility(View.GONE);
		activity.searchFakeLayout.setVisibility(View.INVISIBLE);
		activity.fakeBgView.setVisibility(View.INVISIBLE);
		((View) activity.searchInput.getParent()).setVisibility(View.VISIBLE);
		activity.searchInput.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
