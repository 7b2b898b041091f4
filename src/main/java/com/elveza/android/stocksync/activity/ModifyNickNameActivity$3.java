package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Shows a message as a toast of the given length on the UI thread.
 */
class ModifyNickNameActivity$3 implements Runnable {
	final ModifyNickNameActivity activity;
	final String message;
	final int length;

	ModifyNickNameActivity$3(ModifyNickNameActivity paramModifyNickNameActivity, String paramString, int paramInt) {
		activity = paramModifyNickNameActivity;
		message = paramString;
		length = paramInt;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.message, this.length).show();
	}
}
