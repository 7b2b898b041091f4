/*
 * Runnable that holds a message picked from the server's error code and shows it as a long toast
 * on the given activity.
 */
package com.elveza.android.stocksync.activity;

import android.widget.Toast;

class ModifyNickNameActivity$5 implements Runnable {
	final ModifyNickNameActivity activity;
	final String message;

	ModifyNickNameActivity$5(ModifyNickNameActivity paramModifyNickNameActivity, String paramString) {
		activity = paramModifyNickNameActivity;
		message = paramString;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
	}
}
