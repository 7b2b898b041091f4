package com.elveza.android.stocksync.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the intro counter (and the 100-character cut) in step with each edit of the intro input.
 */
class ModifyNickNameActivity$1 implements TextWatcher {
	final ModifyNickNameActivity activity;

	ModifyNickNameActivity$1(ModifyNickNameActivity paramModifyNickNameActivity) {
		activity = paramModifyNickNameActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.activity.updateRemainCount();
	}
}
